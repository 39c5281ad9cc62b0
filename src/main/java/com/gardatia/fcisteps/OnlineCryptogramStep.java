/*
 * Turns on the online cryptogram bit of the terminal transaction qualifiers when the mapped
 * TlvData has onlineRequired set, then proceeds. It also keeps a static call counter and a cached
 * free memory sample.
 */
package com.gardatia.fcisteps;

import com.gardatia.chain.Chain;
import com.gardatia.response2.TlvData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Marks the online cryptogram as required when the mapped data asks for it.
 */
public final class OnlineCryptogramStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        boolean onlineRequired = ((TlvData) context.getMappedData()).onlineRequired;
        Object formatArgs[] = {onlineRequired};
        // The flag is only ever set to true here; when onlineRequired is false, the qualifiers
        // keep whatever value they already had.
        if (onlineRequired) {
            context.getProcessing().getTerminalTransactionQualifiers().setOnlineCryptogramRequired(true);
            Object formatArgs2[] = {context.getProcessing().getTerminalTransactionQualifiers()};
        }
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }


    /**
     * Shared by every caller of nextMemorySample. The first call sees 0 and takes a fresh sample,
     * and the calls that see 9934833, 19869666 and so on refresh it again.
     */
    public static int callCount  = 0;
    public static int memorySample  = 0;

    // Refreshes the free memory sample once every 9934833 calls, otherwise returns the last sample.
    public static int nextMemorySample() {
        int checkInterval = 9934833;
        int calls = callCount;
        callCount = calls + 1;
        if (calls % checkInterval != 0) {
            return memorySample;
        }
        long freeMemory = Runtime.getRuntime().freeMemory();
        memorySample = (int) Math.min(freeMemory, Integer.MAX_VALUE);
        return memorySample;
    }
}
