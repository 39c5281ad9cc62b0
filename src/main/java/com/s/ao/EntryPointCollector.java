/*
 * Last link of the candidate chain. It assembles a Candidate from the request's ADF name and
 * kernel id, the combination configuration's AID and feature flags, and the directory entry's
 * priority and extended selection. It then adds the Candidate to the request's shared candidate
 * list and stops the chain.
 */
package com.s.ao;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.chain.Chain;
import com.gardatia.chain.ChainLink;
import com.gardatia.request.CandidateRequest;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EntryPointCollector implements ChainLink {
    @Override
    public final void invoke(Chain chain, Object o) {
        final CandidateRequest parameters = (CandidateRequest) o;
        final String adfName = parameters.getAdfName();
        final String applicationIdentifier = parameters.configuration.getApplicationIdentifier();
        final String kernelId = parameters.getKernelId();

        final Tlv priorityIndicator = parameters.entry.getCardApplication().getApplicationPriority();

        byte[] content = parameters.entry.getExtendedSelection().getContent();
        // This is true only when the card supplied non-empty extended selection data and the
        // request reports support. An empty byte array, for example, gives false.
        final Boolean extendedSelectionSupported = content != null && content.length != 0 && parameters.isExtendedSelectionSupported();
        final Tlv extendedSelection = parameters.entry.getExtendedSelection();
        final boolean deferredAuthorizationSupported = parameters.configuration.getDeferredAuthorizationSupported();
        final boolean dataStorageSupported = parameters.configuration.getDataStorageSupported();
        final boolean extendedLoggingSupported = parameters.configuration.getExtendedLoggingSupported();
        final boolean tearingRecoverySupported = parameters.configuration.getTearingRecoverySupported();

        List dataContainerReadList = parameters.configuration.getDataContainerReadList();
        // A null read list from the configuration becomes an empty list, so the Candidate never
        // receives null here.
        if(dataContainerReadList == null) {
            dataContainerReadList = CollectionsKt.emptyList();
        }

        final com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate candidate = new com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate(adfName, applicationIdentifier, kernelId, priorityIndicator, extendedSelectionSupported, extendedSelection, deferredAuthorizationSupported, dataStorageSupported, extendedLoggingSupported, tearingRecoverySupported, dataContainerReadList);
        (new Object[1])[0] = candidate;
        parameters.candidates.add(candidate);
        // Stopping here ends this request's chain after exactly one candidate has been added.
        chain.stop();
    }
}
