package com.lorlatec.export;

import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

/** The last step of the tag export chain: the export is done, the transaction goes on. */
public final class ExportCompletionStep implements TransactionStep {

    @Override
    public void run(Transaction transaction) {
        transaction.proceed();
    }
}
