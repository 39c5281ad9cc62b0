/*
 * Runs one request through a card connector and turns the reply into the response object that the
 * subclass returns from createResponse. A validator decides whether the reply bytes are parsed as
 * content or as an error. A null reply is also turned into an error by the parser.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.core.data.DataValidator;
import com.core.parsing.ResponseParser;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.connectors.CardConnector;

public abstract class ApduExecutor implements ApduCommand {
    private final ApduRequest request;
    private final ResponseParser resultConverter;
    /**
     * Decides which reply byte arrays count as content rather than an error.
     */
    private final DataValidator<byte[]> dataConverter;

    public ApduExecutor(ApduRequest apduRequest, ResponseParser connect, DataValidator<byte[]> connect2) {
        this.request = apduRequest;
        this.resultConverter = connect;
        this.dataConverter = connect2;
    }

    @Override
    public final Object execute(CardConnector cardConnector) {
        Object[] objArr = new Object[1];
        objArr[0] = this.request;
        // The subclass's createResponse must return an ApduResponse, or this cast throws
        // ClassCastException.
        ApduResponse response = (ApduResponse) createResponse();
        // The connector hands back the card's reply bytes, status word included.
        byte[] execute = cardConnector.execute(this.request);
        if (execute != null) {
            // Valid payloads are parsed as content, anything else as an error.
            if (this.dataConverter.isValid(execute)) {
                response.setContent(this.resultConverter.parseContent(execute));
            } else {
                response.setError((ApduError) this.resultConverter.parseError(execute));
            }
        } else {
            // With no reply bytes the parser receives null, so parseError must accept a null
            // input.
            response.setError((ApduError) this.resultConverter.parseError(null));
        }
        Object[] objArr2 = new Object[2];
        objArr2[0] = Boolean.valueOf(response.isSuccessful());
        objArr2[1] = response;
        return response;
    }
}
