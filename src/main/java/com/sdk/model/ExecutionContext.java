package com.sdk.model;

import com.core.data.DataValidator;

/** Decides whether a card's reply is a successful one, to be parsed as content. */
public interface ExecutionContext extends DataValidator<byte[]> {

    /** A reply ending in the status word 90 00. */
    ExecutionContext SUCCESS = reply -> new com.s.nfc.ApduResponse(reply).success;
}
