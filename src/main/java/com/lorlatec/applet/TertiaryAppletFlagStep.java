package com.lorlatec.applet;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.lorlatec.appdata.Applets;
import com.lorlatec.appdata.SelectedAppData;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

/**
 * Enables the tertiary applet flag of {@link ProcessingData}
 * when both the card applets and the selected application support it.
 */
public final class TertiaryAppletFlagStep implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Modifies {@link ProcessingData} flags.
     * Based on data from {@link SelectedAppData} and {@link Applets}.
     * @param transaction transaction whose data is {@link Applets}
     */
    @Override
    public void run(Transaction transaction) {
        Applets applets = (Applets) transaction.getData();
        // The data is read a second time through the same cast.
        Applets sameApplets = (Applets) transaction.getData();
        // The card applet and the selected application must both support tertiary before the flag
        // is touched.
        if (applets.tertiary) {
            ProcessingData processingData = transaction.getProcessing();
            SelectedAppData selectedAppData = processingData.getSelectedAppData();
            // A null selected application skips the update instead of throwing.
            if (selectedAppData != null && selectedAppData.tertiaryCapable) {
                transaction.getProcessing().tertiaryEnabled = true;
            }
        }
        // Proceeds on every path, including when the flag stays unset.
        transaction.proceed();
    }
}
