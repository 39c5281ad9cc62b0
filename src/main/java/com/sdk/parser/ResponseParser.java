package com.sdk.parser;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;

/** Parses the reply bytes of one kind of card command (status word included). */
public interface ResponseParser extends ResponseHandler<byte[]> {

    Object parseResponse(byte[] response);

    ApduError createError(byte[] response);

    @Override
    default Object parseContent(byte[] response) {
        return parseResponse(response);
    }

    @Override
    default ApduError parseError(byte[] response) {
        return createError(response);
    }
}
