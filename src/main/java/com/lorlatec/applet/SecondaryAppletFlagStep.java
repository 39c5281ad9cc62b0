package com.lorlatec.applet;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.lorlatec.appdata.Applets;
import com.lorlatec.appdata.SelectedAppData;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

/**
 * Enables the secondary applet flag of {@link ProcessingData}
 * when both the card applets and the selected application support it.
 */
public final class SecondaryAppletFlagStep implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Modifies {@link ProcessingData} flags.
     * Based on data from {@link Applets} and {@link SelectedAppData}.
     * @param transaction transaction whose data is {@link Applets}
     */
    @Override
    public void run(Transaction transaction) {
        // The cast assumes the transaction data is Applets; any other data type throws
        // ClassCastException here.
        Applets applets = (Applets) transaction.getData();
        if (applets.secondary) {
            ProcessingData processingData = transaction.getProcessing();
            SelectedAppData selectedAppData = processingData.getSelectedAppData();
            // The flag is only ever set to true, never cleared, so a missing selected application
            // leaves its earlier value in place.
            if (selectedAppData != null && selectedAppData.secondaryCapable) {
                transaction.getProcessing().secondaryEnabled = true;
            }
        }
        // Proceeds on every path; an unsupported applet never stops the chain.
        transaction.proceed();
    }
}
