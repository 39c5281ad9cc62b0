/*
 * Decides whether a consumer-device verification can settle cardholder verification for the
 * current transaction. The constructor caches handles to the reader controller's transaction
 * outcome, card data, transaction data and primary-reader stores. performAssessment then checks
 * two flags and, when both hold, compares two byte strings to record either
 * CONFIRMATION_CODE_VERIFIED with a CDCVM result or NO_CVM with a no-CVM-required result, both
 * marked successful.
 */
package com.zaldanix.cvm;

import com.zaldanix.assessment.Assessment;
import com.zaldanix.bytes.ByteArrays;
import com.zaldanix.bytes.Bytes;
import com.zaldanix.devices.BitFlagSet;
import com.s.devices.FlagsTransaction;
import com.zaldanix.devices.Outcome;
import com.s.gw.Hub;
import com.zaldanix.logging.Logger;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.zaldanix.reader.TransactionOutcome;
import com.zaldanix.results.CvmType;

public final class CdcvmAssessment implements Assessment {
    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private TransactionOutcome readerConfig;
    private ReaderHandle flagsHandle;
    private ReaderHandle transaction;
    private ReaderHandle outcomeHandle;

    @Override
    public final Object performAssessment() {
        return assessVerification();
    }

    /**
     * The hub's context must be a ReaderController, or the cast throws; every handle is captured
     * once here, so later reads see whatever those stores hold at call time.
     */
    public CdcvmAssessment(Hub hub) {
        readerConfig = ((ReaderController)hub.getContext()).transactionOutcome;
        flagsHandle = ((ReaderController)hub.getContext()).getCardData();
        this.transaction = ((ReaderController)hub.getContext()).getTransactionData();
        outcomeHandle = ((ReaderController)hub.getContext()).getPrimaryReader();
    }
    
    /**
     * Returns FALSE once a result has been written to both the CVM writer and the outcome at key
     * 40756, and TRUE when the flag check fails and nothing is recorded.
     */
    private Boolean assessVerification() {
            Outcome outcome =
                    (Outcome)outcomeHandle.get(Integer.valueOf(40756));
            if (isVerificationPassed()) {
                if (cardDataMatches()) {
                    readerConfig.cvmWriter.write(
                            CvmType.CONFIRMATION_CODE_VERIFIED);
                    outcome.setResult(Outcome.Method.CDCVM,
                                           Outcome.Status.SUCCESSFUL);
                } else {
                    readerConfig.cvmWriter.write(
                            CvmType.NO_CVM);
                    outcome.setResult(Outcome.Method.NO_CVM_REQUIRED,
                                           Outcome.Status.SUCCESSFUL);
                }
                return Boolean.FALSE;
            }
        return Boolean.TRUE;
    }

    /**
     * Both entries, key 14647579 in transaction data and key 130 in card data, must be present,
     * because their values are read before the flags are tested.
     */
    private boolean isVerificationPassed() {
        FlagsTransaction flags =
                (FlagsTransaction)transaction.get(Integer.valueOf(14647579));
        BitFlagSet bitFlags = (BitFlagSet)flagsHandle.get(Integer.valueOf(130));
        flags.getValue().toHex();
        bitFlags.getValue().toHex();
        return flags.isEnabled()
                && bitFlags.isBit2Set();
    }

    /**
     * Compares from offset 0 over the full length of the first array, and counts as a match only
     * when ByteArrays.compare returns exactly 1.
     */
    private boolean cardDataMatches() {
        byte[] cdVerificationResultCode = transaction
                .get(Integer.valueOf(40706)).getValue().toByteArray();
        byte[] terminalCvmResult = transaction
                .get(Integer.valueOf(14647590)).getValue().toByteArray();

        Bytes.wrap(cdVerificationResultCode).toHex();
        Bytes.wrap(terminalCvmResult).toHex();
        return ByteArrays.compare(cdVerificationResultCode, 0, terminalCvmResult, 0,
                                         cdVerificationResultCode.length) == 1;
    }

}
