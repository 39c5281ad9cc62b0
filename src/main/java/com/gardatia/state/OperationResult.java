package com.gardatia.state;

import com.talrolio.mpos.sdk.card.connectors.CardConnector;

/** The result of activating the card for a transaction: the card to send commands to, and the timings. */
public final class OperationResult {

    /** How long connecting to the card and working with it took, in milliseconds. */
    public static final class Timings {
        private final long connectionTime;
        private final long executionTime;

        public Timings(long connectionTime, long executionTime) {
            this.connectionTime = connectionTime;
            this.executionTime = executionTime;
        }

        public long getConnectionTime() {
            return connectionTime;
        }

        public long getExecutionTime() {
            return executionTime;
        }
    }

    private final CardConnector cardConnector;
    private final Timings timings;

    public OperationResult(CardConnector cardConnector, Timings timings) {
        this.cardConnector = cardConnector;
        this.timings = timings;
    }

    public CardConnector getCardConnector() {
        return cardConnector;
    }

    public Timings getTimings() {
        return timings;
    }
}
