package com.s.gk;

import com.s.util.Bytes;

/**
 * Frame container that holds the header, body and trailer of a frame.
 *
 * @see Step
 */
public final class FrameStep extends Step {
    public final byte[] body;
    public final byte[] header;
    public final byte[] trailer;

    /**
     * The arrays are kept by reference and written out as header, body, then trailer.
     */
    public FrameStep(byte[] header, byte[] body, byte[] trailer) {
        this.header = header;
        this.body = body;
        this.trailer = trailer;
    }

    @Override
    public void execute() {
        Bytes.fromBytes(this.header).toHex();
        Bytes.fromBytes(this.body).toHex();
        Bytes.fromBytes(this.trailer).toHex();
    }
}
