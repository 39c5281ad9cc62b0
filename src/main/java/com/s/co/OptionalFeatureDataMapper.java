/*
 * Maps a transaction context to the OptionalFeatureData of the candidate selected in the
 * processing state.
 */
package com.s.co;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate;
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.TransactionContext;

public final class OptionalFeatureDataMapper implements ContextMapper {

    @Override
    public final Object map(TransactionContext context) {
        // The optional features are the selected candidate's.
        final CandidateList entryPoint = context.getProcessing().You;
        // With no candidate list or no selected candidate, the result is the all-false default
        // rather than null.
        final Candidate features = entryPoint != null ? entryPoint.getSelected() : null;
        Object build;
        if (features == null) {
            build = new OptionalFeatureData();
        }
        else {
            build = new OptionalFeatureData(features);
        }
        return build;
    }
}
