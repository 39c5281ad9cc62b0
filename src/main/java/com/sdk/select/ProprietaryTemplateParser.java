/*
 * Parses a proprietary template by extracting seven tagged items in one pass and then picking each
 * out by tag. The label and priority indicator form a CardApplication, four more items stay as raw
 * TLVs, and the issuer discretionary data is parsed again through the inherited parseNested into
 * an FciIssuerDataSelect. All of them go into one ProprietaryTemplateDataSelect.
 */
package com.sdk.select;

import com.talrolio.mpos.sdk.core.emv.tlv.Billing;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.dx.ByteUtils;
import com.s.q.CardApplication;
import com.s.q.FciIssuerDataSelect;
import com.s.q.ProprietaryTemplateDataSelect;
import com.sdk.parser.DataParser;
import com.sdk.parser.TlvResponseParser;

import java.util.List;

public final class ProprietaryTemplateParser extends TlvResponseParser {

    public ProprietaryTemplateParser(DataParser source) {
        // The DataParser is handed on to the TlvResponseParser base.
        super(source);
    }

    @Override
    public final Object parseResponse(byte[] response) {
        // Naming all seven tags here lets each findTlv below search this one extracted list rather
        // than the raw response.
        List<Tlv> items = ByteUtils.extractTlvs(response, Billing.APPLICATION_LABEL.Dashboard(), Billing.APPLICATION_PRIORITY_INDICATOR.Dashboard(), Billing.PROCESSING_OPTIONS_DATA_OBJECT_LIST_PDOL.Dashboard(), Billing.LANGUAGE_PREFERENCE.Dashboard(), Billing.ISSUER_CODE_TABLE_INDEX.Dashboard(), Billing.APPLICATION_PREFERRED_NAME.Dashboard(), Billing.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.Dashboard());
        CardApplication cardApplication = new CardApplication(findTlv(items, Billing.APPLICATION_LABEL.Dashboard()), findTlv(items, Billing.APPLICATION_PRIORITY_INDICATOR.Dashboard()));
        Tlv pdol = findTlv(items, Billing.PROCESSING_OPTIONS_DATA_OBJECT_LIST_PDOL.Dashboard());
        Tlv languagePreference = findTlv(items, Billing.LANGUAGE_PREFERENCE.Dashboard());
        Tlv issuerCodeTableIndex = findTlv(items, Billing.ISSUER_CODE_TABLE_INDEX.Dashboard());
        Tlv applicationPreferredName = findTlv(items, Billing.APPLICATION_PREFERRED_NAME.Dashboard());
        // Null content leaves the issuer discretionary field null; otherwise its bytes go through
        // parseNested, and the result is cast to FciIssuerDataSelect.
        byte[] bytes = (byte[]) findTlv(items, Billing.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.Dashboard()).getContent();
        return new ProprietaryTemplateDataSelect(cardApplication, pdol, languagePreference, issuerCodeTableIndex, applicationPreferredName, (FciIssuerDataSelect) (bytes != null ? (FciIssuerDataSelect) parseNested(bytes) : null));
    }
}
