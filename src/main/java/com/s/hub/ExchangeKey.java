/*
 * A value key pairing a requester with the responder it waits on, compared by both keys.
 */
package com.s.hub;

import com.s.process.ProcessKey;

import java.util.Objects;

/** A requester and the component it waits on. */
final class ExchangeKey {

    private final ProcessKey requester;
    private final ProcessKey responder;

    ExchangeKey(ProcessKey requester, ProcessKey responder) {
        this.requester = requester;
        this.responder = responder;
    }

    @Override
    public boolean equals(Object other) {
        // Order counts: a key of A waiting on B does not equal one of B waiting on A.
        return other instanceof ExchangeKey && Objects.equals(((ExchangeKey) other).requester, requester)
                && Objects.equals(((ExchangeKey) other).responder, responder);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requester, responder);
    }
}
