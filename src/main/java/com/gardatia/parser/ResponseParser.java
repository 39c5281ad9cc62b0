package com.gardatia.parser;

import com.gardatia.channel.CardChannel;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;

/** Parses the reply of one kind of card command (status word included) into its content. */
public interface ResponseParser extends CardChannel {

    Object parseResponse(byte[] response);

    @Override
    ApduError parseError(byte[] response);

    @Override
    default Object parseContent(byte[] response) {
        return parseResponse(response);
    }
}
