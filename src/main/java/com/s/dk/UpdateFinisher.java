/*
 * Supplies static defaults for a step handler that ends the flow after marking that no storage
 * update is needed.
 */
package com.s.dk;

import com.sdk.chain.Chain;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;

public interface UpdateFinisher<Data> extends StepHandler<Data> {

    public static final class Defaults {

        /** Clears the storage update flag and finishes the flow. */
        public static <Data> void handle(final StepContext<Data> context) {
            // Cleared before finish, so a later check of storageUpdateRequired, as in
            // RecordUpdateHandler, takes the accept path.
            context.getProcessing().storageUpdateRequired = false;
            Object[] objects = new Object[1];
            objects[0] = context.getProcessing().storageUpdateRequired;
            context.finish();
        }

        /**
         * Delegates to the shared StepHandler default, so the finisher plugs into a chain like any
         * other handler.
         */
        public static <Data> void process(final UpdateFinisher<Data> finisher,
                final Chain<? super StepContext<Data>> chain, final StepContext<Data> context) {
            StepHandler.Defaults.process(finisher, chain, context);
        }

    }

}
