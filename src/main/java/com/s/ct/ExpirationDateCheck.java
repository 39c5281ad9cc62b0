package com.s.ct;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.dq.ByteInfo;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;
import com.lorlatec.values.DateValue;

import java.util.Date;

/**
 * Compares the application expiration date with the transaction date.
 */
public final class ExpirationDateCheck implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Tries to get data of application expiry date as {@link Date} object.
     * Fails the transaction if it is not available.
     * Otherwise sets {@link ByteInfo.Bit#SIXTH} to whether it lies after the transaction date.
     * @param transaction transaction whose processing data is checked
     */
    @Override
    public void run(Transaction transaction) {
        ProcessingData processingData = transaction.getProcessing();
                DateValue applicationExpiryDate = processingData.getExpirationDate();
        // Unlike the effective date, a missing expiration value fails the transaction instead of
        // setting a bit.
        if (applicationExpiryDate == null) {
            transaction.fail();
            return;
        }
        Date now = transaction.getTransactionData().getTransactionDate();
        Object[] diagnostics = {now, applicationExpiryDate};

        boolean isValidExpiryDate;
        Date appExpDate = applicationExpiryDate.getDate();
        if (appExpDate != null) {
            // The comparison is strict: an expiry equal to the transaction date gives false.
            isValidExpiryDate = appExpDate.after(now);
        }
        else {
            // A date value without a usable Date clears the bit, but the transaction still
            // proceeds.
            isValidExpiryDate = false;
        }
        transaction.getProcessing().getOutcome().applicationFlags.set(ByteInfo.Bit.SIXTH, isValidExpiryDate);

        transaction.proceed();
    }
}
