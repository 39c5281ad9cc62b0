/*
 * Builds the CardData used by the card-data checks from the last APDU response. It takes the TLV
 * list of the response template, keeps only TLVs whose tag is among ten required tags, and pairs
 * the result with the current processing data.
 */
package com.gardatia.sda;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.apdu.ApduResponse;
import com.sdk.gpo.TlvList;
import com.gardatia.card.CardData;
import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Keeps only the listed tags from the last response and wraps them in card data.
 */
public final class GetSdaParamsStep implements StripeMapper {
    private final List<String> requiredTags = CollectionsKt.listOf(new String[]{EmvTag.CRYPTOGRAM_INFORMATION_DATA.getTag(),
            EmvTag.APPLICATION_CRYPTOGRAM.getTag(), EmvTag.APPLICATION_FILE_LOCATOR_AFL.getTag(),
            EmvTag.SIGNED_DYNAMIC_APPLICATION_DATA.getTag(), EmvTag.OFFLINE_BALANCE_FOR_D_PAS.getTag(),
            EmvTag.TRACK_2_EQUIVALENT_DATA.getTag(),
            EmvTag.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER.getTag(),
            EmvTag.APPLICATION_EFFECTIVE_DATE.getTag(), EmvTag.APPLICATION_VERSION_NUMBER_CARD.getTag(),
            EmvTag.PAYMENT_ACCOUNT_REFERENCE.getTag()});

    /**
     * Keeps the input's order and any duplicates; a required tag that the response lacks is simply
     * absent from the result. Membership is tested with List.contains on tag strings.
     */
    private static List<Tlv> filterByTag(List<Tlv> list, List<String> tags) {
        List<Tlv> filtered = new ArrayList<>();
        for (Tlv tlv : list) {
            if (tags.contains(tlv.getTag())) {
                filtered.add(tlv);
            }
        }
        return filtered;
    }

    @Override
    public final Object map(TransactionFlow flow) {
        ApduResponse lastResponse = flow.getProcessing().lastResponse;
        TlvList parsed;
        List<Tlv> list;
        // A missing response, template or TLV list all lead to an empty list, so CardData always
        // receives a list, never null.
        if (lastResponse == null || (parsed = lastResponse.template()) == null || (list = parsed.tlvs) == null) {
            list = CollectionsKt.emptyList();
        }
        List<Tlv> filtered = filterByTag(list, requiredTags);
        ProcessingData data = flow.getProcessing();
        return new CardData(data, filtered);
    }
}
