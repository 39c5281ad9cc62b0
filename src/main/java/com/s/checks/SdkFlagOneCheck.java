/*
 * Passes when the constructor byte equals 1. A separate static accessor caches the process start
 * uptime, and all instances share that cache.
 */
package com.s.checks;

public final class SdkFlagOneCheck implements com.s.assessment.Assessment {
    /**
     * Counts calls to getStartUptime. The first call, at count 0, loads the value, and each
     * multiple of 6114362 loads it again.
     */
    public static int uptimeCallCount = 0;

    public static int cachedStartUptime = 0;

    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private byte flag;

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public SdkFlagOneCheck(byte b) {
        this.flag = b;
    }

    private Boolean evaluate() {
        if (this.flag != 1) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    // Refreshes the cached start uptime only once every 6114362 calls
    public static int getStartUptime() {
        int count = uptimeCallCount;
        int remainder = count % 6114362;
        uptimeCallCount = count + 1;
        if (remainder == 0) {
            // The long millisecond value is narrowed to int, which keeps only its low 32 bits.
            cachedStartUptime = (int) android.os.Process.getStartUptimeMillis();
        }
        return cachedStartUptime;
    }
}
