package com.s.chain;

/** A step of a chain that hands each step its input. */
public interface ChainStep<K> {

    void execute(ChainCallback<? super K> chain, K input);
}
