package com.s.transport;

import com.s.hub.TerminalContext;
import com.s.message.Message;
import com.s.pipeline.Handler;

/** Hands the messages a component receives to its handler, with the component's terminal. */
public class ConnectLayer {

    private final TerminalContext terminal;
    private final Handler handler;

    public ConnectLayer(TerminalContext terminal, Handler handler) {
        this.terminal = terminal;
        this.handler = handler;
    }

    public void onMessage(Message message) {
        handler.handle(message, terminal, this);
    }

    /** A handler failed on message: the failure goes up to whoever delivered the message. */
    public void onError(Message message, Exception error) {
        throw new IllegalStateException("Handling failed for " + message, error);
    }
}
