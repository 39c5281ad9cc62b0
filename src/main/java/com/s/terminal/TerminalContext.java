package com.s.terminal;

import com.s.ids.Identifier;
import com.s.process.ProcessKey;

/** The hub's terminal as an exchange step sees it: the keys of the builders its messages come from. */
public class TerminalContext implements com.s.hub.TerminalContext {

    /** The keys of the builders of the process and request messages, and the session they are sent for. */
    public static final class Config {
        private final Identifier processKey;
        private final Identifier messageKey;
        private final ProcessKey session;

        public Config(Identifier processKey, Identifier messageKey, ProcessKey session) {
            this.processKey = processKey;
            this.messageKey = messageKey;
            this.session = session;
        }

        public Identifier processKey() {
            return processKey;
        }

        public Identifier messageKey() {
            return messageKey;
        }

        public ProcessKey session() {
            return session;
        }
    }

    public final Config config;

    public TerminalContext(Config config) {
        this.config = config;
    }
}
