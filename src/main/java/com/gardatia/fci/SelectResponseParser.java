/*
 * Turns a SELECT response into SelectResponseData: parseResponse finds the FCI template value and
 * passes it to the injected template parser, while parseError wraps the whole response in a
 * SelectApduError.
 */
package com.gardatia.fci;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;
import com.gardatia.model.FciProprietaryTemplate;
import com.s.q.FciTemplate;
import com.gardatia.select.SelectResponseData;
import com.sdk.parser.FciParser;
import com.s.dx.ByteUtils;

public final class SelectResponseParser implements com.gardatia.parser.ResponseParser {
    private final FciParser<FciProprietaryTemplate> templateParser;

    public SelectResponseParser(FciParser<FciProprietaryTemplate> templateParser) {
        this.templateParser = templateParser;
    }

    @Override
    public final ApduError parseError(byte[] response) {
        return new SelectApduError(response);
    }

    @Override
    public final Object parseResponse(final byte[] response) {
        // Stays null when no FCI template tag is found, so callers get SelectResponseData holding
        // null rather than an exception.
        FciTemplate fciTemplate = null;
        byte[] template = ByteUtils.findValue(response, com.talrolio.mpos.sdk.core.emv.tlv.Billing.FILE_CONTROL_INFORMATION_FCI_TEMPLATE.Dashboard());
        if (template != null) {
            fciTemplate = this.templateParser.parseTemplate(template);
        }
        return new SelectResponseData(fciTemplate);
    }
}
