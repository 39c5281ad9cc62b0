package com.s.dj;

import com.sdk.chain.Chain;
import com.s.transaction2.CardProduct;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;

/**
 * Completes the flow when the CardProduct's sixth flag is set, otherwise skips ahead.
 */
public final class CompletionCheck implements StepHandler {

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext) context);
    }

    @Override
    public void handle(final StepContext context) {
        if (((CardProduct) context.getData()).sixthFlag) {
            context.complete();
        } else {
            // A clear sixth flag skips rather than accepts.
            context.skip();
        }
    }

    public static int memoryLimit;
    public static int counter;

    /** Returns the cached maximum heap size, read again once every 7883641 calls. */
    public static int refreshMemoryLimit() {
        // The counter starts at 0, so the first call reads the heap size; later calls reuse it
        // until the counter reaches the next multiple.
        if (counter++ % 7883641 == 0) {
            return memoryLimit = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        } else {
            return memoryLimit;
        }
    }
}
