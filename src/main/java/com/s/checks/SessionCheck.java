/*
 * Passes when the cryptogram type reported by the CryptogramInfo equals the cryptogram info data
 * from the DataBuilder; both are supplied at construction. A static accessor also caches the
 * process uid, refreshing it on a fixed call interval.
 */
package com.s.checks;

import com.sdk.dynamicdata.DataBuilder;
import com.s.devices.CryptogramInfo;

public final class SessionCheck implements com.s.assessment.Assessment {
    public static int cachedUid = 0;

    public static int uidCallCount = 0;

    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private DataBuilder dataBuilder;

    private CryptogramInfo device;

    public SessionCheck(CryptogramInfo device, DataBuilder dataBuilder) {
        this.device = device;
        this.dataBuilder = dataBuilder;
    }

    @Override
    public final Object performAssessment() {
        // Each getter is called twice per assessment: once here with the result discarded, and
        // once in the comparison below.
        this.device.getCryptogramType();
        this.dataBuilder.getCryptogramInfoData();
        boolean matches = false;
        if (this.device.getCryptogramType() == this.dataBuilder.getCryptogramInfoData()) {
            matches = true;
        }
        return Boolean.valueOf(matches);
    }

    // Refreshes the cached uid only once every 8877653 calls
    public static int getUid() {
        // The count starts at 0, so the first call reads myUid. Later calls return the cached
        // value until the count reaches the next multiple of 8877653.
        int count = uidCallCount;
        int remainder = count % 8877653;
        uidCallCount = count + 1;
        if (remainder != 0) {
            return cachedUid;
        }
        cachedUid = android.os.Process.myUid();
        return cachedUid;
    }
}
