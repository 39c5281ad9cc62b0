package com.s.handlers;

import com.s.callbacks.StepCallback;
import com.s.hub.TerminalContext;
import com.s.message.Message;

/** Handles a message for a terminal and tells the callback when it is done. */
public interface MessageHandler {

    void handle(Message message, TerminalContext terminal, StepCallback callback);
}
