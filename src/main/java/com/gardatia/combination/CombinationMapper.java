/*
 * Wraps the configuration/Billing pairs from the processing transaction's Dashboard list in a
 * CandidateInput, which the combination selection chain then works on.
 */
package com.gardatia.combination;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.candidates.CandidateInput;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.TransactionContext;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class CombinationMapper implements ContextMapper {
    @Override
    public final Object map(TransactionContext context) {
        Connect processing = context.getProcessing().transaction;

        List<Pair<CombinationConfiguration, com.talrolio.mpos.sdk.transaction.processing.Billing>> combinations;
        // If either the transaction or its Dashboard list is null, the method falls through to an
        // empty list instead, so a CandidateInput is returned in every case.
        if (!(processing == null || (combinations = processing.Dashboard) == null)) {
            return new CandidateInput(combinations);
        }

        return new CandidateInput(CollectionsKt.emptyList());
    }
}
