package com.lorlatec.chain;

/** {@link com.gardatia.chain.Chain} as the CVM and restriction steps are handed it. */
public interface Chain extends com.gardatia.chain.Chain {
}
