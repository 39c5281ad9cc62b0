/*
 * Keeps an enabled flag, switched through setEnabled from LoggingOperations. Alongside it, each
 * Logger creates its own Buffers instance, SessionState and list of Item entries.
 */
package com.s.ds;

import java.util.ArrayList;
import java.util.List;

public final class Logger implements LoggingOperations {
    private final Buffers buffers = new Buffers();
    private final SessionState session = new SessionState();
    private final List<Item> items = (List)(new ArrayList());
    private boolean enabled;

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Non-static inner class, so each Buffers instance is tied to an enclosing Logger.
     */
    public final class Buffers {
        private final List<String> lines = (List)(new ArrayList());
        private final StringBuilder text = new StringBuilder();
        private final List<? super Object> values = (List)(new ArrayList());

        public Buffers() {
        }
    }
}
