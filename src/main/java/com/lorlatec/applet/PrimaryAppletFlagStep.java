package com.lorlatec.applet;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.lorlatec.appdata.Applets;
import com.lorlatec.appdata.SelectedAppData;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

/**
 * Enables the primary applet flag of {@link ProcessingData}
 * when both the card applets and the selected application support it.
 */
public final class PrimaryAppletFlagStep implements TransactionStep {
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
        Applets applets = (Applets) transaction.getData();
        // The card applet and the selected application must both support primary; otherwise
        // primaryEnabled keeps whatever value it already had.
        if (applets.primary) {
            ProcessingData processingData = transaction.getProcessing();
            SelectedAppData selectedAppData = processingData.getSelectedAppData();
            if (selectedAppData != null && selectedAppData.primaryCapable) {
                transaction.getProcessing().primaryEnabled = true;
                SelectedAppData updatedAppData = transaction.getProcessing().getSelectedAppData();
                // The selected application is read again after the flag is set; the array holds
                // its primary code, or null when no application is selected.
                Object[] diagnostics = {updatedAppData != null ? Integer.valueOf(updatedAppData.primaryCode) : null};
            }
        }
        // Proceeds whether or not the flag was set.
        transaction.proceed();
    }
}
