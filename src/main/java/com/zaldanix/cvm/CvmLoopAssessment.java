/*
 * Walks the card's CVM rules one at a time while the transaction state at key 142 reports
 * isOnline, building a CvmRule from each nextRule value. The chosen method is recorded in both the
 * CVM writer and the outcome at key 40756. The first rule whose condition holds, whose code is
 * supported and whose method requirement is met ends the walk with its own bytes and a status; a
 * rule that cannot continue ends it with NO_CVM and a failed result. The flag set at key 149
 * collects the unsupported and failure marks.
 */
package com.zaldanix.cvm;

import com.zaldanix.assessment.Assessment;
import com.s.devices.FlagTagSet;
import com.zaldanix.devices.Outcome;
import com.zaldanix.devices.TransactionState;
import com.s.gw.Hub;
import com.zaldanix.logging.Logger;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.zaldanix.reader.TransactionOutcome;
import com.zaldanix.results.CvmType;

public final class CvmLoopAssessment implements Assessment {
    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private ReaderController readerController;
    private final TransactionOutcome readerConfig;
    private ReaderHandle resultSource;
    private ReaderHandle outcomeHandle;

    @Override
    public final Object performAssessment() {
        return runLoop();
    }

    public CvmLoopAssessment(Hub hub) {
        readerController = (ReaderController)hub.getContext();
        readerConfig = ((ReaderController)hub.getContext()).transactionOutcome;
        resultSource = ((ReaderController)hub.getContext()).getCardData();
        outcomeHandle = ((ReaderController)hub.getContext()).getPrimaryReader();
    }

    /**
     * Always returns TRUE, whatever was recorded; if the state is not online on entry, nothing is
     * written at all.
     */
    private Boolean runLoop() {
            Outcome outcome =
                    (Outcome)outcomeHandle.get(Integer.valueOf(40756));
            FlagTagSet flags =
                    (FlagTagSet)outcomeHandle.get(Integer.valueOf(149));
            final TransactionState transactionState =
                    (TransactionState)resultSource.get(Integer.valueOf(142));
            transactionState.getValue().toHex();
            while (transactionState.isOnline()) {
                final CvmRule cvmRule = new CvmRule(transactionState.nextRule(), readerController);

                // A rule whose condition does not hold is skipped; a failed no-CVM result is
                // recorded only when the state has also stopped being online, after which the loop
                // condition ends the walk.
                if (!cvmRule.isSatisfied()) {
                    if (!transactionState.isOnline()) {
                        readerConfig.cvmWriter.write(CvmType.NO_CVM);
                        outcome.setResult(Outcome.Method.NO_CVM_REQUIRED,
                                               Outcome.Status.FAILED);
                        flags.enableFlag2Bit8();
                        Outcome.Status status = Outcome.Status.FAILED;
                        outcome.getValue().toHex();
                    }

                    continue;
                }
                // A supported code whose requirement is not met falls through to the stop check
                // below, as does an unsupported one after its flag is set.
                if (cvmRule.isSupportedCode()) {
                    if (cvmRule.isSucceededWithoutCvm()) {
                        Outcome.Status status;
                        // Example: cvmByte 0x42 masks to 2, so isOfflinePin holds, ONLINE_PIN is
                        // written and the status is UNKNOWN; 0x1F masks to 31 and gives NO_CVM
                        // with SUCCESSFUL.
                        if (cvmRule.isOfflinePin()) {
                            readerConfig.cvmWriter.write(
                                    CvmType.ONLINE_PIN);
                            status = Outcome.Status.UNKNOWN;
                            flags.enableFlag1Bit8();
                        } else if (cvmRule.isSignatureRule()) {
                            readerConfig.cvmWriter.write(
                                    CvmType.OBTAIN_SIGNATURE);
                            status = Outcome.Status.UNKNOWN;
                            readerConfig.cvmWriter.setSignatureRequired(true);
                        } else if (cvmRule.isNoCvmRule()) {
                            readerConfig.cvmWriter.write(
                                    CvmType.NO_CVM);
                            status = Outcome.Status.SUCCESSFUL;
                        } else {
                            readerConfig.cvmWriter.write(
                                    CvmType.NO_CVM);
                            status = Outcome.Status.UNKNOWN;
                        }
                        outcome.setResultBytes(cvmRule.cvmByte, cvmRule.conditionCode, status.asByte());
                        outcome.getValue().toHex();
                        break;
                    }
                } else {
                    flags.markUnsupportedCvm();
                }
                // The walk goes on to the next rule only while hasCvmBits is true and the state is
                // still online.
                if (!shouldStopLoop(cvmRule, transactionState)) {
                    continue;
                }
                readerConfig.cvmWriter.write(CvmType.NO_CVM);
                flags.enableFlag2Bit8();
                // A rule whose masked code is 0 keeps its own method and condition bytes with a
                // FAILED status; any other rule records a failed no-CVM-required result.
                if (cvmRule.isFailedCvm()) {
                    outcome.setResultBytes(
                            cvmRule.cvmByte, cvmRule.conditionCode, Outcome.Status.FAILED.asByte());
                } else {
                    outcome.setResult(Outcome.Method.NO_CVM_REQUIRED,
                                           Outcome.Status.FAILED);
                }
                Outcome.Status status = Outcome.Status.FAILED;
                outcome.getValue().toHex();
                break;
            }
        return Boolean.TRUE;
    }

    private boolean shouldStopLoop(CvmRule cvmRule, TransactionState transactionState) {
        return !cvmRule.hasCvmBits() || !transactionState.isOnline();
    }
}
