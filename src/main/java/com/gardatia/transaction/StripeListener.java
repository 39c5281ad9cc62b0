package com.gardatia.transaction;

import com.gardatia.chain.Chain;
import com.gardatia.chain.Handler;
import com.gardatia.chain.HandlerChain;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.pipeline.PipelineStep;

/**
 * Handler that receives each {@link Stage} of a chain.
 *
 * <p>The chain enters a listener through {@link #handle}; the listeners implement that entry under
 * one of its names ({@code handle}, {@code evaluate}, {@code execute}), and each name hands on to
 * the next, so the chain reaches whichever one a listener overrides. The entry passes the context
 * to the listener's {@code process} or {@code execute} under the context type it works with.</p>
 */
public interface StripeListener extends Handler<Stage<?>>, PipelineStep<Stage<?>> {

    default void handle(HandlerChain chain, Object context) {
        evaluate(chain, context);
    }

    default void evaluate(HandlerChain chain, Object context) {
        execute((Pipeline) chain, context);
    }

    default void execute(Pipeline pipeline, Object context) {
        receive((Stage<?>) context);
    }

    default void receive(Stage<?> t) {
        execute((TransactionContext<?>) t);
    }

    default void execute(TransactionContext<?> context) {
    }

    default void process(StageContext context) {
    }

    default void process(ProcessingContext context) {
    }

    default void process(TransactionFlow flow) {
    }

    /** Default dispatch: passes the stage on to {@link StripeListener#receive}. */
    final class Dispatcher {
        public static void dispatch(StripeListener l,
                Chain ctx,
                Stage<?> t) {
            // ctx is not used; only l receives the stage.
            l.receive(t);
        }
    }

    final class Defaults {
        public static void dispatch(StripeListener listener, HandlerChain chain, StageContext context) {
            listener.process(context);
        }
    }

    final class DefaultImpls {
        public static void dispatch(StripeListener listener, HandlerChain chain, ProcessingContext context) {
            listener.process(context);
        }

        public static void execute(StripeListener listener, Pipeline pipeline, TransactionFlow flow) {
            listener.process(flow);
        }
    }
}
