package com.s.payloads;

import com.s.devices.UiRequestData;
import com.s.message.Payload;

/** A payload that carries a UI request for the POS. */
public final class UiRequestPayload extends Payload {

    public final UiRequestData request;

    public UiRequestPayload(UiRequestData request) {
        this.request = request;
    }
}
