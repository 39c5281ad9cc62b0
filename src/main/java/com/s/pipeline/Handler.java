package com.s.pipeline;

import com.s.hub.TerminalContext;
import com.s.message.Message;
import com.s.transport.ConnectLayer;

/** One step of a component's message handling. */
public interface Handler {

    void handle(Message message, TerminalContext terminal, ConnectLayer connectLayer);
}
