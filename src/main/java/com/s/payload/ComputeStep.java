package com.s.payload;

import com.s.message.Payload;

/** A payload that asks the reader's engine to compute over two values and a trailer. */
public final class ComputeStep extends Payload {

    public final byte[] first;
    public final byte[] second;
    public final byte[] trailer;

    public ComputeStep(byte[] first, byte[] second, byte[] trailer) {
        this.first = first;
        this.second = second;
        this.trailer = trailer;
    }
}
