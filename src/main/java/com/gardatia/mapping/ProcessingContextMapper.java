/*
 * Builds the Connect object for the processing stage. It keeps the configured transaction type
 * entries whose type equals the current transaction's type, flattens their combination
 * configurations into one list in configuration order, and pairs that list with the transaction
 * data. The class also holds a static uid() helper that caches the process uid between refreshes.
 */
package com.gardatia.mapping;

import com.talrolio.mpos.sdk.cardreader.config.TransactionTypeConfiguration;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.TransactionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProcessingContextMapper implements ContextMapper {

    @Override
    public final Object map(TransactionContext context) {
        TransactionData transactionData = context.getTransactionData();
        Iterable<TransactionTypeConfiguration> configurations = (Iterable) context.getConfig().getTransactionTypeConfigurations();
        Collection matching = (Collection)(new ArrayList<>());
        for (TransactionTypeConfiguration configuration : configurations) {
            // Types are compared with ==. When nothing matches, the result is a Connect with an
            // empty combination list.
            if (configuration.getTransactionType() == context.getTransactionData().getType()) {
                matching.add(configuration);
            }
        }

        Collection combinations = (Collection)(new ArrayList<>());
        for (TransactionTypeConfiguration configuration : (Iterable<TransactionTypeConfiguration>) matching) {
            CollectionsKt.addAll(combinations, (Iterable) configuration.getCombinationConfigurations());
        }

        return new Connect((List) combinations, transactionData);
    }

    public static int cachedUid;
    public static int callCount;

    // the uid is read again on the first call and then every 9283368 calls
    public static int uid() {
        int count = callCount;
        // The remainder is taken from the count before the increment, so calls numbered 0,
        // 9283368, 18566736 and so on take the refresh path.
        int remainder = count % 9283368;
        callCount = count + 1;
        if (remainder != 0) {
            return cachedUid;
        }
        return cachedUid = android.os.Process.myUid();
    }
}
