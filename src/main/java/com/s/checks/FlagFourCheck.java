/*
 * Passes, with Boolean.TRUE, when the byte given to the constructor equals 4, and returns
 * Boolean.FALSE for any other value.
 */
package com.s.checks;

public final class FlagFourCheck implements com.s.assessment.Assessment {

    private final com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    /**
     * Fixed at construction, so every assessment of one instance gives the same answer.
     */
    private final byte flag;

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public FlagFourCheck(byte b) {
        this.flag = b;
    }

    private Boolean evaluate() {
        if (this.flag != 4) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
