/*
 * Checks that no tag repeats across the TLVs collected on the ProcessingOptionsData and those
 * already held on the processing data. The chain proceeds only when all tags are distinct;
 * otherwise the step fails with a data error.
 */
package com.gardatia.processingoptions;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.chain.Chain;
import com.gardatia.readrecord.ProcessingOptionsData;
import com.gardatia.transaction.FailureType;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class RequestTransactionTLVs implements StepListener {
    @Override
    public final void invoke(Chain chain, Object o) {
        StepListener.DefaultImpls.invoke(this, chain, (StepContext) o);
    }

    @Override
    public final void onStep(StepContext context) {
        // Card-side TLVs come first, then processing TLVs; the order only decides which occurrence
        // is counted as the duplicate.
        Iterable tlvs = CollectionsKt.plus((Collection) ((ProcessingOptionsData) context.getData()).tlvs, (Iterable) context.getProcessing().getTlvs());
        Collection tagList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tlvs, 10));
        for (Object item : tlvs) {
            tagList.add(((Tlv) item).getTag());
        }
        List tags = (List) tagList;
        Set seenTags = new LinkedHashSet();
        List duplicates = new ArrayList();
        for (Object tag : tags) {
            // LinkedHashSet.add returns false on a repeat. Tags A, B, A leave seenTags at size 2
            // against 3 tags, and A goes into duplicates once for each extra occurrence.
            if (!seenTags.add((String) tag)) {
                duplicates.add(tag);
            }
        }
        // Every tag may appear only once
        boolean uniqueTags = tags.size() == seenTags.size();
        Object[] os = {!uniqueTags, duplicates};
        if (uniqueTags) {
            context.proceed();
        } else {
            OutcomeHandler.DefaultImpls.fail((OutcomeHandler) context, FailureType.DATA_ERROR, null, false, 6);
        }
    }
}
