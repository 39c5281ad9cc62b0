package com.gardatia.selection;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.gardatia.candidates.AidMatchChecker;
import com.s.ao.EntryPointCollector;
import com.s.ao.MinLengthChecker;
import com.s.ao.TagValueResolver;
import com.s.ao.TransactionDataProvider;
import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainBuilder;
import com.gardatia.fci.DirectoryEntry;
import com.gardatia.fci.FciProprietaryTemplate;
import com.s.q.FciTemplate;
import com.gardatia.fci.FciTemplateValue;
import com.gardatia.ppse.SelectionState;
import com.gardatia.request.CandidateRequest;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.OutcomeType;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Builds entry-point candidates from the sorted PPSE directory entries and the unflagged
 * combinations. It then proceeds with them or ends the application.
 */
public final class CombinationListener implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext only) {
        final SelectionState flags = (SelectionState) only.getData();
        // A PPSE error, a null FCI, template, proprietary template or directory list, or an empty
        // directory all end the application through the call at the bottom.
        if(flags.getPpseResult().error == null) {
            List<DirectoryEntry> directoryEntries = null;
            final FciTemplate fciTemplate = flags.getPpseResult().getResponse().fci;
            if (fciTemplate != null) {
                final FciTemplateValue entry = (FciTemplateValue) fciTemplate.value;
                if (entry != null) {
                    final FciProprietaryTemplate fciProprietaryTemplate = entry.proprietaryTemplate;
                    if (fciProprietaryTemplate != null) {
                        directoryEntries = fciProprietaryTemplate.directoryEntries;
                    }
                }
            }
            List<DirectoryEntry> list;
            if (directoryEntries != null) {
                final Comparator comparator = new FirstByteComparator<>();
                // Sorting happens before building, so within each combination the candidates are
                // added in priority order.
                list = CollectionsKt.sortedWith((Iterable) directoryEntries, comparator);
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
            }
            else {
                list = CollectionsKt.emptyList();
            }
            if (!list.isEmpty()) {
                final Iterable iterable = (Iterable) flags.pairs;
                final Collection collection = new ArrayList();
                for (final Object next : iterable) {
                    // Only pairs whose Billing reports Dashboard() false are kept, so flagged
                    // combinations produce no candidates.
                    if (!((Billing) ((Pair) next).getSecond()).Dashboard()) {
                        collection.add(next);
                    }
                }
                final Iterable iterable2 = collection;
                final Collection collection2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                for (final Object next2 : iterable2) {
                    collection2.add(((Pair) next2).getFirst());
                }
                final List<CombinationConfiguration> list3 = (List<CombinationConfiguration>) collection2;
                final List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Connect> buildConnections = buildConnections(list, list3);
                final com.talrolio.mpos.sdk.cardreader.entrypoint.model.Billing entryPointActionDetails = new com.talrolio.mpos.sdk.cardreader.entrypoint.model.Billing(buildConnections);
                // If every chain stopped without adding a candidate, the application ends just as
                // it does for an empty directory.
                if (entryPointActionDetails.Billing.isEmpty()) {
                    OutcomeHandler.DefaultImpls.complete((OutcomeHandler) only, OutcomeType.END_APPLICATION, null, false, 6);
                    return;
                }
                // The details are stored on the processing handler before proceeding, so the next
                // step can read them.
                only.getProcessing().handler = entryPointActionDetails;
                (new Object[1])[0] = entryPointActionDetails;
                only.proceed();
                return;
            }
        }
        OutcomeHandler.DefaultImpls.complete((OutcomeHandler) only, OutcomeType.END_APPLICATION, null, false, 6);
    }

    /**
     * Runs a separate chain for every combination and directory entry pair. For example, 2
     * combinations and 3 entries run 6 chains. The result is grouped by combination, and each
     * group follows the entry order.
     */
    private static List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Connect> buildConnections(final List<DirectoryEntry> list, final List<CombinationConfiguration> list2) {
        final List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Connect> list3 = new ArrayList<>();
        for (final CombinationConfiguration combinationConfiguration : list2) {
            if (list != null) {
                for (final DirectoryEntry entry : list) {
                    final CandidateRequest connect = new CandidateRequest(list3, combinationConfiguration, entry);
                    // The length check runs first, so short ADF names never reach the later links.
                    // The collector stops the chain, so any link placed after it would not run.
                    new ChainBuilder<>().add(new MinLengthChecker()).add(new AidMatchChecker()).add(new TagValueResolver()).add(new TransactionDataProvider()).add(new EntryPointCollector()).build().start(connect);
                }
            }
        }
        return list3;
    }
}
