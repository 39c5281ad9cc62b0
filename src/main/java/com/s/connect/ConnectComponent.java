package com.s.connect;

import com.s.er.UiRequestCallback;
import com.s.hub.TerminalContext;

/** The terminal of the reader's connection: UI requests go to the POS's {@link #uiHandler}. */
public final class ConnectComponent implements TerminalContext {

    public final UiRequestCallback uiHandler;

    public ConnectComponent(UiRequestCallback uiHandler) {
        this.uiHandler = uiHandler;
    }
}
