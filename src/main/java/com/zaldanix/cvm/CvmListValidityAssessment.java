/*
 * Reports a card data error when the transaction state under key 142 is not valid. It prepares the
 * transaction outcome, writes the reason bytes held under key 14647597 in transaction data, and
 * returns the built outcome wrapped in an Optional, which is empty when the state is valid.
 */
package com.zaldanix.cvm;

import com.zaldanix.assessment.Assessment;
import com.zaldanix.bytes.Bytes;
import com.s.devices.TlvMap;
import com.zaldanix.devices.TransactionState;
import com.s.gw.Hub;
import com.zaldanix.logging.Logger;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.zaldanix.reader.TransactionOutcome;
import com.zaldanix.results.ErrorCode;

import java.util.Optional;

public final class CvmListValidityAssessment implements Assessment {
    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private final TransactionOutcome readerConfig;
    private ReaderHandle stateHandle;
    private ReaderHandle dataHandle;

    @Override
    public final Object performAssessment() {
        return findCardDataError();
    }

    public CvmListValidityAssessment(Hub hub) {
        readerConfig = ((ReaderController)hub.getContext()).transactionOutcome;
        stateHandle = ((ReaderController)hub.getContext()).getCardData();
        dataHandle = ((ReaderController)hub.getContext()).getTransactionData();
    }

    /**
     * The state entry must be present because isValid is called on it directly; the reason entry
     * is read only in the invalid branch.
     */
    private Optional<TlvMap> findCardDataError() {
            TransactionState transactionState =
                    (TransactionState)stateHandle.get(Integer.valueOf(142));
            if (!transactionState.isValid()) {
                ErrorCode errorCode = ErrorCode.CARD_DATA_ERROR;
                Bytes reason =
                        dataHandle.get(Integer.valueOf(14647597)).getValue();
                readerConfig
                        .prepare();
                readerConfig.dataWriter.write(reason);
                return Optional.of(
                        readerConfig.buildOutcome(errorCode));
            }
        return Optional.empty();
    }
}
