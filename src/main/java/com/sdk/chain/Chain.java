package com.sdk.chain;

/** {@link com.gardatia.chain.Chain} as the sdk's step handlers are handed it. */
public interface Chain<T> extends com.gardatia.chain.Chain {
}
