package com.gardatia.chain;

/** {@link Chain} as the entry point's steps are handed it. */
public interface ActionChain extends Chain {
}
