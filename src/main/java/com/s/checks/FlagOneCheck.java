/*
 * Passes, with Boolean.TRUE, when the byte given to the constructor equals 1, and returns
 * Boolean.FALSE for any other value.
 */
package com.s.checks;

public final class FlagOneCheck implements com.s.assessment.Assessment {
    /**
     * Set once in the constructor; repeated assessments return the same result.
     */
    private byte flag;

    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public FlagOneCheck(byte b) {
        this.flag = b;
    }

    private Boolean evaluate() {
        if (this.flag != 1) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
