package com.s.payloads;

import com.s.devices.TlvMap;
import com.s.message.Payload;

/** A reply that tells whether data was found, and carries it when it was. */
public final class DataPayload extends Payload {

    public final TlvMap data;
    public final Boolean found;

    public DataPayload(Boolean found) {
        this(null, found);
    }

    public DataPayload(TlvMap data, Boolean found) {
        this.data = data;
        this.found = found;
    }
}
