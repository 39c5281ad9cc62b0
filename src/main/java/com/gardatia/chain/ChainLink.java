package com.gardatia.chain;

/**
 * A link of a chain that passes one object on from link to link, such as the candidate checks of
 * one directory entry: it hands the object on ({@link Chain#next}) or ends the chain.
 */
public interface ChainLink extends Handler<Object> {

    default void invoke(Chain chain, Object o) {
        handle(chain, o);
    }

    default void handle(Chain chain, Object o) {
    }
}
