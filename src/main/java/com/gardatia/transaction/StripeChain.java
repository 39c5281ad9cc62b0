/*
 * Builds a chain of stage handlers: then, add and attach all register a handler through the parent
 * builder, and build returns the builder itself as the chain. It also caches the process id in two
 * shared static fields.
 */
package com.gardatia.transaction;

import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainBuilder;
import com.gardatia.chain.ChainSpec;
import com.gardatia.chain.Handler;

/**
 * Chain of {@link Stage}s; attached handlers receive each stage.
 */
public final class StripeChain<Data> extends ChainBuilder<Stage<Data>> {

    @Override
    public ChainSpec then(Handler connect) {
        return attach(connect);
    }

    @Override
    public Chain build() {
        return this;
    }

    public StripeChain<Data> add(Handler connect) {
        return attach(connect);
    }

    public StripeChain<Data> attach(Handler<Stage<Data>> connect) {
        super.then(connect);
        return this;
    }

    // ---- pid() caching ----
    public static int callCount;
    public static int cachedPid;

    public static int currentPid() {
        // The first call (count 0) reads the real pid; the next 5501350 calls return the cached
        // value.
        if (callCount++ % 5501351 != 0) return cachedPid;
        return cachedPid = android.os.Process.myPid();
    }
}
