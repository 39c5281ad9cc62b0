package com.talrolio.mpos.sdk.data.external.readdatarecord;

/** New PDOL data the terminal application hands back after reading the card's data storage. */
public final class PdolUpdate {

    private final byte[] bytes;

    public PdolUpdate(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
