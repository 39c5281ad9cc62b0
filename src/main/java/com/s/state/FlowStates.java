/*
 * Bundles the five ids of the states a transaction flow can wait in. The constructor assigns them
 * once to final fields, and each accessor returns its id unchanged.
 */
package com.s.state;

import com.s.ids.Identifier;

/** The states a transaction flow waits in, as its handlers move the state machine to them. */
public final class FlowStates {

    private final Identifier waitForOutcome;
    private final Identifier waitForCompletion;
    private final Identifier waitForResult;
    private final Identifier waitForResultAck;
    private final Identifier waitForProcessResult;

    /**
     * The five parameters follow the field order and all share one type, so passing two of them
     * swapped still compiles and leaves an accessor returning another state's id.
     */
    public FlowStates(Identifier waitForOutcome, Identifier waitForCompletion, Identifier waitForResult,
            Identifier waitForResultAck, Identifier waitForProcessResult) {
        this.waitForOutcome = waitForOutcome;
        this.waitForCompletion = waitForCompletion;
        this.waitForResult = waitForResult;
        this.waitForResultAck = waitForResultAck;
        this.waitForProcessResult = waitForProcessResult;
    }

    public Identifier waitForOutcome() {
        return waitForOutcome;
    }

    public Identifier waitForCompletion() {
        return waitForCompletion;
    }

    public Identifier waitForResult() {
        return waitForResult;
    }

    public Identifier waitForResultAck() {
        return waitForResultAck;
    }

    public Identifier waitForProcessResult() {
        return waitForProcessResult;
    }
}
