package com.s.ct;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.dq.ByteInfo;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;
import com.lorlatec.values.DateValue;

import java.util.Date;

/**
 * Compares the application effective date with the transaction date.
 */
public final class EffectiveDateCheck implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Tries to get the application effective date as {@link Date} object.
     * Sets {@link ByteInfo.Bit#SEVENTH} to whether it lies before the transaction date;
     * if no date value is available at all, the bit is set.
     * @param transaction transaction whose processing data is checked
     */
    @Override
    public void run(Transaction transaction) {
        ProcessingData processingData = transaction.getProcessing();
        // Despite its name, this variable holds the application effective date.
        DateValue applicationExpiryDate = processingData.getEffectiveDate();
        // Defaults to true, so the bit is set when there is no date value at all.
        boolean isValidExpiryDate = true;
        if (applicationExpiryDate != null) {
            Date transactionDate = transaction.getTransactionData().getTransactionDate();
            Date expTime = applicationExpiryDate.getDate();

            if (expTime != null) {
                // The comparison is strict: an effective date equal to the transaction date gives
                // false.
                isValidExpiryDate = expTime.before(transactionDate);
            }
            else {
                // A date value without a usable Date clears the bit.
                isValidExpiryDate = false;
            }
        }
        transaction.getProcessing().getOutcome().applicationFlags.set(ByteInfo.Bit.SEVENTH,
                isValidExpiryDate);
        Object[] diagnostics = {isValidExpiryDate};

        transaction.proceed();
    }
}
