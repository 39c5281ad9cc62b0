/*
 * Checks that the card data holds an entry under key 142. When it does not, it records NO_CVM with
 * a no-CVM-required result of status UNKNOWN and marks the CVM list as missing in the flag set at
 * key 149. The validity and loop assessments read key 142 without a null check, so they rely on
 * this entry being present.
 */
package com.zaldanix.cvm;

import com.zaldanix.assessment.Assessment;
import com.s.devices.FlagTagSet;
import com.zaldanix.devices.Outcome;
import com.s.gw.Hub;
import com.zaldanix.logging.Logger;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.zaldanix.reader.TransactionOutcome;
import com.zaldanix.results.CvmType;

public final class CvmListPresenceAssessment implements Assessment {
    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private TransactionOutcome readerConfig;
    private ReaderHandle stateHandle;
    private ReaderHandle outcomeHandle;

    @Override
    public final Object performAssessment() {
        return assessNoState();
    }

    public CvmListPresenceAssessment(Hub hub) {
        readerConfig = ((ReaderController)hub.getContext()).transactionOutcome;
        stateHandle = ((ReaderController)hub.getContext()).getCardData();
        outcomeHandle = ((ReaderController)hub.getContext()).getPrimaryReader();
    }

    /**
     * Returns FALSE when the missing case is recorded and TRUE when the entry exists; the outcome
     * and flag objects are fetched up front but used only in the missing branch.
     */
    private Boolean assessNoState() {
            Outcome outcome =
                    (Outcome)outcomeHandle.get(Integer.valueOf(40756));
            FlagTagSet flags =
                    (FlagTagSet)outcomeHandle.get(Integer.valueOf(149));
            if (stateHandle.get(Integer.valueOf(142)) == null) {
                readerConfig.cvmWriter.write(
                        CvmType.NO_CVM);
                outcome.setResult(Outcome.Method.NO_CVM_REQUIRED,
                                       Outcome.Status.UNKNOWN);
                flags.markCvmListMissing();
                return Boolean.FALSE;
            }
        return Boolean.TRUE;
    }

    public static int callCount;
    public static int cachedSeed;

    // Refreshes the cached process start time once every 8167616 calls.
    public static int nextId(){
        // Example: the call that sees cachedSeed 0 refreshes, the next 8167615 calls return the
        // cached value, and the call that sees 8167616 refreshes again; the start time is narrowed
        // to int.
        int x = cachedSeed;
        int remainder = x % 8167616;
        cachedSeed = x + 1;
        if (remainder != 0) {
            return callCount;
        }
        return callCount = (int)android.os.Process.getStartElapsedRealtime();
    }
}
