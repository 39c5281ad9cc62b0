/*
 * Extracts the FCI issuer discretionary data from a proprietary template and hands it to the child
 * parser given at construction, wrapping the result in an FciProprietaryTemplate.
 */
package com.gardatia.fci;

import com.s.q.FciIssuerDataPpse;
import com.gardatia.model.FciProprietaryTemplate;
import com.s.dx.ByteUtils;

public final class FciProprietaryTemplateParser extends com.gardatia.parser.BaseTemplateParser {
    @Override
    public final Object parseContent(final byte[] response) {
        byte[] content = findTlv(ByteUtils.findTlvs(response, com.talrolio.mpos.sdk.core.emv.tlv.Billing.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.Dashboard()), com.talrolio.mpos.sdk.core.emv.tlv.Billing.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.Dashboard()).getContent();
        // Stays null when the discretionary data has no content, so the returned template then
        // carries no directory.
        FciIssuerDataPpse directory = null;
        if (content != null) {
            // The child parser must return an FciIssuerDataPpse, or this cast throws.
            directory = (FciIssuerDataPpse) parseChild(content);
        }
        return new FciProprietaryTemplate(directory);
    }

    public FciProprietaryTemplateParser(com.gardatia.parser.ChildParser childParser) {
        super(childParser);
    }
}
