package com.s.context;

import com.s.process.ProcessKey;

/** The context of a transaction's steps: the routes their messages take. */
public class TransactionContext {

    /** The keys of the builders of the transaction's process and APDU messages. */
    public static final class Routes {
        private final ProcessKey processRoute;
        private final ProcessKey apduRoute;

        public Routes(ProcessKey processRoute, ProcessKey apduRoute) {
            this.processRoute = processRoute;
            this.apduRoute = apduRoute;
        }

        public ProcessKey getProcessRoute() {
            return processRoute;
        }

        public ProcessKey getApduRoute() {
            return apduRoute;
        }
    }

    public final Routes routes;

    public TransactionContext(Routes routes) {
        this.routes = routes;
    }
}
