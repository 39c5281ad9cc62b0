package com.s.ct;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;
import com.lorlatec.restrictions.ProcessingRestrictionsData;

/**
 * Checks if data of application effective date and application version number is present.
 */
public final class RequiredDataCheck implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Tries to get {@link EmvTag#APPLICATION_EFFECTIVE_DATE tag data} and {@link EmvTag#APPLICATION_VERSION_NUMBER_CARD tag data},
     * and fails the transaction unless both are present.
     * @param transaction transaction whose data is {@link ProcessingRestrictionsData}
     */
    @Override
    public void run(Transaction transaction) {
        // Both tags are looked up even when the first one is missing.
        boolean hasEffectiveDates = hasContent(EmvTag.APPLICATION_EFFECTIVE_DATE, transaction);
        boolean hasApplicationVersionNumber = hasContent(EmvTag.APPLICATION_VERSION_NUMBER_CARD, transaction);
        Object[] diagnostics = {hasEffectiveDates, hasApplicationVersionNumber};
        // Fails when either tag is missing; both must be present to proceed.
        if (hasEffectiveDates && hasApplicationVersionNumber)
            transaction.proceed();
        else
            transaction.fail();
    }

    private static boolean hasContent(EmvTag tag, Transaction<ProcessingRestrictionsData> transaction) {
        // A tag counts as present when its TLV exists and has non-null content; an empty content
        // array still counts.
        Tlv entry = transaction.getProcessing().getTlv(tag.getTag());
        byte[] processed = (entry != null) ? entry.getContent() : null;
        return processed != null;
    }
}
