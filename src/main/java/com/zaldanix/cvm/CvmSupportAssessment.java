/*
 * Checks the flag set at key 130 in card data and, when it reports that CVM is not supported,
 * records NO_CVM in the CVM writer and a no-CVM-required result with status UNKNOWN at key 40756
 * in the primary reader. It returns FALSE in that case and otherwise returns TRUE without writing
 * anything.
 */
package com.zaldanix.cvm;

import com.zaldanix.assessment.Assessment;
import com.zaldanix.devices.BitFlagSet;
import com.zaldanix.devices.Outcome;
import com.s.gw.Hub;
import com.zaldanix.logging.Logger;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.zaldanix.reader.TransactionOutcome;
import com.zaldanix.results.CvmType;

public final class CvmSupportAssessment implements Assessment {
    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private final TransactionOutcome readerConfig;
    private ReaderHandle flagsHandle;
    private ReaderHandle initiateSource;

    @Override
    public final Object performAssessment() {
        return assessNoCvm();
    }

    public CvmSupportAssessment(Hub hub) {
        readerConfig = ((ReaderController)hub.getContext()).transactionOutcome;
        flagsHandle = ((ReaderController)hub.getContext()).getCardData();
        initiateSource = ((ReaderController)hub.getContext()).getPrimaryReader();
    }

    /**
     * The flag set must be present because its value is read before the test; the outcome entry is
     * used only when support is missing.
     */
    private Boolean assessNoCvm() {
            Outcome outcome =
                    (Outcome)initiateSource.get(Integer.valueOf(40756));
            BitFlagSet bitFlags = (BitFlagSet)flagsHandle.get(Integer.valueOf(130));
            bitFlags.getValue().toHex();
            if (!bitFlags.isCvmSupported()) {
                readerConfig.cvmWriter.write(
                        CvmType.NO_CVM);
                outcome.setResult(Outcome.Method.NO_CVM_REQUIRED,
                                       Outcome.Status.UNKNOWN);
                return Boolean.FALSE;
            }
        return Boolean.TRUE;
    }

}
