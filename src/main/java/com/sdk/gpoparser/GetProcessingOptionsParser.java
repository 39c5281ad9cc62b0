/*
 * Parses a GET PROCESSING OPTIONS reply by finding the value of the response message template
 * format 2 tag and splitting it into TLV items held in a TlvList; error replies are wrapped in
 * GetProcessingOptionsError.
 */
package com.sdk.gpoparser;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError;
import com.talrolio.mpos.sdk.core.emv.tlv.Billing;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.dx.ByteUtils;
import com.sdk.gpo.TlvList;
import com.sdk.parser.ResponseParser;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GetProcessingOptionsParser implements ResponseParser {
    @Override
    public final Object parseResponse(byte[] response) {
        Object[] args = {response};
        byte[] inner = ByteUtils.findTagValue(response, Billing.RESPONSE_MESSAGE_TEMPLATE_FORMAT_2.Dashboard());
        List<Tlv> data = inner != null ? ByteUtils.parseTlvs(inner) : null;
        // A missing template or a null parse gives an empty list, so the returned TlvList always
        // holds a non-null list.
        if (data == null) {
            data = CollectionsKt.emptyList();
        }
        return new TlvList(data);
    }
    @Override
    public final ApduError createError(byte[] bytes) {
        return new GetProcessingOptionsError(bytes);
    }
}
