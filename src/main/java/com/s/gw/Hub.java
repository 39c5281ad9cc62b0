package com.s.gw;

import com.s.gg.ReaderController;
import com.s.hub.TerminalContext;
import com.s.message.Message;

/**
 * The message hub as the kernel's steps see it: {@link com.s.hub.Hub} plus its terminal (the
 * {@link ReaderController}) under the names the steps use.
 */
public interface Hub extends com.s.hub.Hub {

    default TerminalContext getController() {
        return getTerminal();
    }

    default TerminalContext controller() {
        return getTerminal();
    }

    default TerminalContext getContext() {
        return getTerminal();
    }

    default ReaderController getReaderController() {
        return (ReaderController) getTerminal();
    }

    default void post(Message message) {
        send(message);
    }

    default void submit(Message message) {
        send(message);
    }
}
