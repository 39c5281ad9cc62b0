package com.gardatia.chain;

/** A chain while it runs: the position of the step at work. */
public interface Chain {

    /** Runs the next step on the context, or ends the chain when none is left. */
    void proceed(Object context);

    /** Ends the chain; no further step runs. */
    void stop();

    /** {@link #proceed} under the name the chain links call it by. */
    default void next(Object context) {
        proceed(context);
    }

    /** Runs the chain on the context from its first step. */
    default void start(Object context) {
        proceed(context);
    }
}
