package com.s.transport;

import com.s.hub.TerminalContext;
import com.s.message.Message;
import com.s.pipeline.Handler;

/** Hands the messages a component receives to its handler, with the component's terminal. */
public class ConnectLayer implements com.s.callbacks.StepCallback {

    private final TerminalContext terminal;
    private final Handler handler;

    public ConnectLayer(TerminalContext terminal, Handler handler) {
        this.terminal = terminal;
        this.handler = handler;
    }

    public void onMessage(Message message) {
        handler.handle(message, terminal, this);
    }

    /** The handler is done with its message: nothing more to do here. */
    @Override
    public void onDone() {
    }

    /** A handler failed on message: the failure goes up to whoever delivered the message. */
    @Override
    public void onError(Message message, Exception error) {
        throw new IllegalStateException("Handling failed for " + message, error);
    }
}
