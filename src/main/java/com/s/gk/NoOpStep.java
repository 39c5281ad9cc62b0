package com.s.gk;

import com.s.logging.Logger;
import com.s.workflow.BaseStep;

/**
 * A step that performs no operation when executed.
 *
 * @see BaseStep
 */
public final class NoOpStep extends BaseStep {
    private Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    public NoOpStep() {
    }

    /**
     * Running this step changes no state.
     */
    @Override
    public void execute() {

    }
}
