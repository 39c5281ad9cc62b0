/*
 * Passes, with Boolean.TRUE, when the byte given to the constructor equals -68, and returns
 * Boolean.FALSE otherwise.
 */
package com.s.checks;

public final class FlagMinus68Check implements com.s.assessment.Assessment {
    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private byte flag;

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public FlagMinus68Check(byte b) {
        this.flag = b;
    }

    private Boolean evaluate() {
        // The comparison is on the signed byte, so it matches the unsigned value 188 (0xBC).
        if (this.flag != -68) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
