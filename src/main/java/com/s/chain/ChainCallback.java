package com.s.chain;

/** A chain while it runs, as its steps see it. */
public interface ChainCallback<K> {

    /** Runs the next step on input, or ends the chain after its last step. */
    void proceed(K input);

    /** Ends the chain; no further step runs. */
    void abort();
}
