/*
 * Reports an amount-not-present L3 error when the secondary reader has no node under tag 40706,
 * and an empty result otherwise. The class also holds a static free-memory sampler whose cached
 * value is refreshed only periodically.
 */
package com.s.ga;

import com.s.assessment.Assessment;
import com.s.devices.TlvMap;
import com.s.gw.Hub;
import com.s.outcome.L3Error;
import com.s.reader.OutcomeFactory;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;

import java.util.Optional;

public final class TerminalAmountAssessment implements Assessment {
    private ReaderHandle handle;
    private OutcomeFactory settings;
    public static int callCount;
    public static int cachedFreeMemory;
    private final com.s.logging.Logger logger = com.s.logging.Logger.create(
            "ContactlessReaderSdk::core",
            this.getClass().getSimpleName(),
            "3.0.6"
    );

    @Override
    public final Object performAssessment() {
        return this.checkAmount();
    }

    public TerminalAmountAssessment(Hub controller) {
        ReaderController readerContext = (ReaderController) controller.getController();
        this.handle = readerContext.getSecondaryReader();
        this.settings = readerContext.settings;
    }

    private Optional<TlvMap> checkAmount() {
        return (this.handle.getTlv(Integer.valueOf(40706)) == null) ?
                (Optional<TlvMap>) Optional.of(this.settings.createL3Error(L3Error.AMOUNT_NOT_PRESENT))
                : Optional.empty();
    }

    /**
     * Refreshes cachedFreeMemory when callCount is divisible by 8214961, starting with the very
     * first call at count 0. All other calls return the cached value. The heap figure is clamped
     * to Integer.MAX_VALUE before the int cast so it cannot wrap.
     */
    public static int sampleFreeMemory() {
        int tick = callCount;
        int mod = tick % 8214961;
        callCount = tick + 1;
        if (mod != 0) {
            return cachedFreeMemory;
        }
        cachedFreeMemory = (int) Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE);
        return cachedFreeMemory;
    }
}
