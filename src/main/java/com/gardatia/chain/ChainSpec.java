package com.gardatia.chain;

/** A chain being put together. */
public interface ChainSpec {

    ChainSpec then(Handler handler);

    Chain build();
}
