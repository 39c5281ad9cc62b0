package com.talrolio.mpos.sdk.cardreader.config;

import com.s.codec.ByteData;

/** Terminal Transaction Qualifiers, tag 9F66 (EMV Book A, Book B). */
public final class TerminalTransactionQualifiers {

    private final ByteData bytes;

    public TerminalTransactionQualifiers(byte[] bytes) {
        this.bytes = ByteData.wrap(bytes);
    }

    /** Byte 1 bit 4: the reader is offline only. */
    public boolean isReaderOfflineOnly() {
        return bytes.isBitSet(0, 4);
    }

    /** Byte 1 bit 3: online PIN is supported. */
    public boolean isOnlinePinSupported() {
        return bytes.isBitSet(0, 3);
    }

    /** Byte 1 bit 2: signature is supported. */
    public boolean isSignatureSupported() {
        return bytes.isBitSet(0, 2);
    }

    /** Byte 3 bit 7: consumer device CVM is supported. */
    public boolean isConsumerDeviceCvmSupported() {
        return bytes.isBitSet(2, 7);
    }

    /** Byte 2 bit 7: CVM is required. */
    public boolean isCvmRequired() {
        return bytes.isBitSet(1, 7);
    }

    /** Byte 2 bit 8. */
    public void setOnlineCryptogramRequired(boolean required) {
        setBit(1, 8, required);
    }

    /** Byte 2 bit 7. */
    public void setCvmRequired(boolean required) {
        setBit(1, 7, required);
    }

    public TerminalTransactionQualifiers copy() {
        return new TerminalTransactionQualifiers(bytes.toByteArray());
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void setBit(int byteIndex, int bit, boolean on) {
        int mask = 1 << (bit - 1);
        bytes.set(byteIndex, on ? bytes.byteAt(byteIndex) | mask : bytes.byteAt(byteIndex) & ~mask);
    }

    @Override
    public String toString() {
        return bytes.toHex();
    }
}
