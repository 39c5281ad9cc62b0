/*
 * Holds one unchangeable data value for subclasses, which supply the byte form; the hex form is
 * derived from this byte source.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.s.dt.ByteSource;

public abstract class RequestData<Data> implements ByteSource {
    private final Data data;

    public RequestData(Data data) {
        this.data = data;
    }

    protected final Data getData() {
        return this.data;
    }

    public String toHexString() {
        return ByteSource.Helpers.toHex(this);
    }
}
