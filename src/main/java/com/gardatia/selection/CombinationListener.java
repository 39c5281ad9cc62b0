/*
 * Turns the card's PPSE directory into the candidate list for entry point processing. process()
 * takes the directory entries out of the PPSE response, orders them by application priority, and
 * keeps only the combinations whose Billing is not flagged by Dashboard(). buildConnections() then
 * runs one validation chain per combination and directory entry, and each chain appends at most
 * one Candidate to a shared list. A non-empty list is stored on the processing state and the step
 * proceeds. A missing response, an error, an empty directory or an empty candidate list ends the
 * application instead.
 */
package com.gardatia.selection;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.s.ao.ApplicationIdValidator;
import com.s.ao.EntryPointCollector;
import com.s.ao.MinLengthChecker;
import com.s.ao.TagValueResolver;
import com.s.ao.TransactionDataProvider;
import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainBuilder;
import com.s.q.DirectoryEntry;
import com.s.q.FciIssuerDataPpse;
import com.gardatia.model.FciProprietaryTemplate;
import com.s.q.FciTemplate;
import com.gardatia.candidates.CandidateInput;
import com.gardatia.request.CandidateRequest;
import com.gardatia.transaction.OutcomeHandler;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class CombinationListener implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext only) {
        final CandidateInput flags = (CandidateInput) only.getData();
        // A null PPSE response, or one carrying an error, skips everything and falls through to
        // END_APPLICATION at the end.
        if(flags.getPpseResponse() != null && flags.getPpseResponse().error == null) {
            List<DirectoryEntry> directoryEntries = null;
            final FciTemplate fciTemplate = flags.getPpseResponse().getResponseData().fciTemplate;
            // Each level of the template may be null. Any null leaves directoryEntries null, which
            // yields an empty list.
            if (fciTemplate != null) {
                final FciProprietaryTemplate entry = (FciProprietaryTemplate) fciTemplate.getFciProprietaryTemplate();
                if (entry != null) {
                    final FciIssuerDataPpse fciProprietaryTemplate = entry.getDirectory();
                    if (fciProprietaryTemplate != null) {
                        directoryEntries = fciProprietaryTemplate.getDirectoryEntries();
                    }
                }
            }
            List<DirectoryEntry> list;
            if (directoryEntries != null) {
                final Comparator comparator = new FirstByteComparator<>();
                // A lower first priority byte sorts first, and an entry without a priority counts
                // as 15. sortedWith is stable, so entries with equal priorities keep their card
                // order.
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
                    // Pairs whose Billing reports Dashboard() true are dropped, so their
                    // combination produces no candidates.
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
                final List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate> buildConnections = buildConnections(list, list3);
                final com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList entryPointActionDetails = new com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList(buildConnections);
                // The list is empty when every pair was filtered out or when no request got
                // through its chain.
                if (entryPointActionDetails.getCandidates().isEmpty()) {
                    OutcomeHandler.DefaultImpls.complete((OutcomeHandler) only, OutcomeType.END_APPLICATION, null, false, 6);
                    return;
                }
                // The list is set on the processing state before proceed() hands control on.
                only.getProcessing().You = entryPointActionDetails;
                (new Object[1])[0] = entryPointActionDetails;
                only.proceed();
                return;
            }
        }
        OutcomeHandler.DefaultImpls.complete((OutcomeHandler) only, OutcomeType.END_APPLICATION, null, false, 6);
    }

    /**
     * Candidates come out combination-major. For 2 combinations and 3 sorted entries, requests run
     * as (c1,e1), (c1,e2), (c1,e3), (c2,e1) and so on, and each accepted request is appended to
     * list3 in that order.
     */
    private static List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate> buildConnections(final List<DirectoryEntry> list, final List<CombinationConfiguration> list2) {
        final List<com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate> list3 = new ArrayList<>();
        for (final CombinationConfiguration combinationConfiguration : list2) {
            if (list != null) {
                for (final DirectoryEntry entry : list) {
                    // Every request shares list3, and EntryPointCollector appends to it when a
                    // request reaches the end of the chain.
                    final CandidateRequest connect = new CandidateRequest(list3, combinationConfiguration, entry);
                    // Each request gets a fresh chain, and its links run in the order added. A
                    // link that stops the chain, as MinLengthChecker and TagValueResolver can,
                    // leaves no candidate for this pair.
                    new ChainBuilder<>().add(new MinLengthChecker()).add(new ApplicationIdValidator()).add(new TagValueResolver()).add(new TransactionDataProvider()).add(new EntryPointCollector()).build().start(connect);
                }
            }
        }
        return list3;
    }
}
