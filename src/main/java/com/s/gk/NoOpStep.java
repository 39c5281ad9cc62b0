package com.s.gk;

import com.s.logging.Logger;

/**
 * A step that performs no operation when executed.
 *
 * @see Step
 */
public final class NoOpStep extends Step {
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
