package com.gardatia.chain;

/** {@link Chain} as the stage listeners are handed it. */
public interface HandlerChain extends Chain {
}
