package com.gardatia.transaction;

import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainBuilder;
import com.gardatia.chain.Handler;

/**
 * A step of a {@link StepChain}. The chain enters it through {@link #handle} (also named
 * {@code invoke}); the step works in {@code execute} or {@code onStep}.
 */
public interface StepListener extends Handler<StepContext> {

    default void handle(Chain chain, Object context) {
        invoke(chain, context);
    }

    default void invoke(Chain chain, Object context) {
        DefaultImpls.dispatch(this, chain, (StepContext) context);
    }

    default void execute(StepContext context) {
    }

    default void onStep(StepContext context) {
    }

    final class DefaultImpls {
        /** The step controls the chain: it proceeds, or ends the transaction, itself. */
        public static void dispatch(StepListener listener, Chain chain, StepContext context) {
            listener.execute(context);
        }

        /**
         * The step only sets data; the chain goes on after it, unless the step itself went on,
         * started a chain that went on, or ended the transaction.
         */
        public static void invoke(StepListener listener, Chain chain, StepContext context) {
            int position = chain instanceof ChainBuilder ? ((ChainBuilder<?>) chain).getPosition() : -1;
            listener.onStep(context);
            if (chain instanceof ChainBuilder && (((ChainBuilder<?>) chain).isFinished()
                    || ((ChainBuilder<?>) chain).getPosition() != position)) {
                return;
            }
            context.proceed();
        }
    }
}
