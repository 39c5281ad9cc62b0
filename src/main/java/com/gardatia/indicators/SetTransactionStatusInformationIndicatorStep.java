/*
 * Copies the terminal's isSupported flag into the eighth bit of the transaction status indicators
 * held in processing data, flags the status as modified, and then passes control on with proceed.
 */
package com.gardatia.indicators;

import com.gardatia.account.AccountSelectionData;
import com.s.dq.ByteInfo;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.status.TransactionStatus;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionFlow;

/**
 * Sets the eighth bit of the transaction status indicators from the terminal setting.
 */
public final class SetTransactionStatusInformationIndicatorStep implements StripeListener {
    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        Object[] logArgs = new Object[1];
        Object[] statusLogArgs = new Object[1];
        TransactionStatus status = flow.getProcessing().getTransactionStatus();
        statusLogArgs[0] = status;
        // The status is flagged modified unconditionally, even when the bit already holds the same
        // value.
        status.setModified(true);
        // The cast expects the flow data to be an AccountSelectionData; any other data type throws
        // ClassCastException.
        boolean supported = ((AccountSelectionData) flow.getData()).terminal.isSupported();
        ByteInfo indicators = status.indicators;
        logArgs[0] = status;
        indicators.set(ByteInfo.Bit.EIGHTH, supported);
        flow.proceed();
    }
}
