package com.sdk.parser;

import com.core.parsing.ResponseParser;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;

/** Reads a card command's reply of type {@code Reply} into the response's content or error. */
public interface ResponseHandler<Reply> extends ResponseParser<Object, ApduError> {
}
