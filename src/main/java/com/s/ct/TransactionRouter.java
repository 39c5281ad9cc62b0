package com.s.ct;

import com.talrolio.mpos.sdk.transaction.TransactionType;
import com.s.dq.ByteInfo;
import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;
import com.lorlatec.pipeline.ChainBuilder;
import com.lorlatec.pipeline.DataMapper;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;
import com.lorlatec.restrictions.ProcessingRestrictionsData;
import com.lorlatec.usage.CashbackUsageCheck;
import com.lorlatec.usage.PurchaseUsageCheck;
import com.lorlatec.usage.UsageCheckData;
import com.lorlatec.usage.UsageCheckMapper;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Keeps the usage checks of the supported {@link TransactionType transaction types}
 * and runs the one matching the current transaction.
 */
public final class TransactionRouter implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Checks Application Usage Control.
     * The check is skipped if the usage control or the terminal transaction qualifiers are not available.
     *
     * If Application Usage Control is not satisfied, sets transaction declined status.
     * Otherwise runs the check registered for the transaction type.
     *
     * @param transaction transaction whose data is {@link ProcessingRestrictionsData}
     */
    @Override
    public void run(Transaction transaction) {
        // This bit is set before any check, so it stays set whether the check is skipped, declined
        // or run.
        transaction.getProcessing().getState().flags.set(ByteInfo.Bit.FOURTH, true);
        ProcessingRestrictionsData restrictions = (ProcessingRestrictionsData) transaction.getData();
        boolean noUsageControl = restrictions.applicationUsageControl.isEmpty();
        boolean hasTerminalTransactionQualifiers = restrictions.terminalTransactionQualifiers != null;
        Object[] diagnostics = {!noUsageControl, hasTerminalTransactionQualifiers};

        // An empty usage control or missing terminal transaction qualifiers marks the check as
        // skipped, and the transaction still proceeds below.
        if (noUsageControl || !hasTerminalTransactionQualifiers) {
            transaction.getProcessing().usageCheckSkipped = true;
        }
        else {
            // Only PURCHASE and PURCHASE_WITH_CASHBACK have checks; any other type gives null.
            TransactionStep transactionType = checksByType.get(((ProcessingRestrictionsData) transaction.getData()).transactionType);
            if (((ProcessingRestrictionsData) transaction.getData()).applicationUsageControl.satisfied) {
                // With usage control satisfied and no check for the type, the transaction proceeds
                // directly.
                if (transactionType == null) {
                    transaction.proceed();
                    return;
                }
                else {
                    // The registered check runs in its own chain on UsageCheckData mapped from the
                    // restrictions.
                    transaction.chainTo((DataMapper) new UsageCheckMapper((ProcessingRestrictionsData) transaction.getData()),
                            (Chain) new ChainBuilder()
                            .add((Handler) transactionType));
                    return;
                }
            }
            else {
                // The outcome is set to declined, and the transaction still proceeds below.
                transaction.getProcessing().getOutcome().setDeclined(true);
            }
        }
        // Reached on the skip and decline branches.
        transaction.proceed();

    }

    private final Map<TransactionType, TransactionStep<UsageCheckData>> checksByType;
    {
        // A read-only Kotlin map built once for each instance.
        checksByType = MapsKt.mapOf(
                TuplesKt.to(TransactionType.PURCHASE, new PurchaseUsageCheck()),
                TuplesKt.to(TransactionType.PURCHASE_WITH_CASHBACK, new CashbackUsageCheck())
        );
    }
}
