/*
 * Extends the base context with the signal configuration, the state identifiers and the connection
 * that EmvKernel reads when it builds its graph.
 */
package com.s.gb;

import com.s.kernel.BaseKernelContext;
import com.s.signals.KernelConnection;

import java.util.Random;

public final class KernelContext extends BaseKernelContext {
    com.s.signals.KernelSignals kernelConfig;
    public KernelStrings strings;
    KernelConnection connection;
    public static int counter;
    public static int cachedValue;

    public KernelContext(
            com.s.config.Configuration config,
            com.s.signals.KernelSignals kernelConfig,
            KernelStrings strings,
            KernelConnection connection
    ) {
        super(config);
        this.kernelConfig = kernelConfig;
        this.strings = strings;
        this.connection = connection;
    }

    /**
     * Draws a new random int when counter is divisible by 5330828, including the first call at
     * count 0. Every other call returns the cached value. counter and cachedValue are static, so
     * all instances share them.
     */
    public static int nextRandom() {
        int tick = counter;
        int mod = tick % 5330828;
        counter = tick + 1;
        if (mod != 0) {
            return cachedValue;
        }
        cachedValue = new Random().nextInt();
        return cachedValue;
    }
}
