package com.lorlatec.applet;

import com.lorlatec.appdata.Applets;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

/**
 * Fails the transaction when none of the {@link Applets} is supported.
 */
public final class AppletPresenceStep implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Proceeds when at least one applet is supported.
     * Based on data from {@link Applets}.
     * @param transaction transaction whose data is {@link Applets}
     */
    @Override
    public void run(Transaction transaction) {
        Applets applets = (Applets) transaction.getData();
        // The three applet flags are captured in primary, secondary, tertiary order.
        Object[] diagnostics = {applets.primary, applets.secondary, applets.tertiary};

        // Fails only when all three flags are false; a single supported applet is enough to
        // proceed.
        if (!applets.primary &&
                !applets.secondary &&
                !applets.tertiary)
            transaction.fail();
        else
            transaction.proceed();
    }
}
