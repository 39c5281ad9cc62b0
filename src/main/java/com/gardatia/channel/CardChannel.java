package com.gardatia.channel;

import com.core.parsing.ResponseParser;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;

/** What a card command reads its reply through: the reply's content, or its error. */
public interface CardChannel extends ResponseParser<Object, ApduError> {
}
