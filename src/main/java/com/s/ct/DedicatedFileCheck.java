package com.s.ct;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.dq.ByteInfo;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

import java.util.Arrays;

/**
 * Checks if the dedicated file name of the application is present
 * in the list of dedicated file names.
 */
public final class DedicatedFileCheck implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Sets {@link ByteInfo.Bit#FIFTH} when the DFN is found.
     * @param transaction transaction whose {@link ProcessingData} is checked
     */
    @Override
    public void run(Transaction transaction) {
        ProcessingData processingData = transaction.getProcessing();

        final byte[] dfn = processingData.getApplication().getDedicatedFileName();
        byte[] foundEntry = null;
        for (byte[] value : processingData.getDedicatedFileNames()) {
            // Arrays.equals compares contents, not references, and the loop stops at the first
            // match.
            if (Arrays.equals(value, dfn)) {
                foundEntry = value;
                break;
            }
        }
        boolean hasValidDfn = foundEntry != null;

        // The bit is only ever set, never cleared, so a true value set earlier is kept.
        if (hasValidDfn) {
            transaction.getProcessing().getOutcome().selectionFlags.set(ByteInfo.Bit.FIFTH, true);
        }
        // Records whether the list is empty, whether the name is non-empty, the match result and
        // whether the country and currency codes are present.
        Object[] diagnostics = {processingData.getDedicatedFileNames().isEmpty(),
                dfn.length != 0,
                hasValidDfn,
                processingData.getOutcome().hasCountryAndCurrencyCodes()};

        transaction.proceed();
    }
}
