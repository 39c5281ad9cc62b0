/*
 * Splits a byte frame into fields by passing successive ranges of it through a RangeDecryptor,
 * using one shared offset. The constructor reads four single bytes, then a body whose size comes
 * from the fourth byte and which RecordBody parses further, then keyE, a 20-byte keyF and one
 * trailer byte. The fields must be read in exactly this order, because each read moves the offset
 * on.
 */
package com.s.cj;

import com.s.ch.FramedData;
import com.s.dq.RangeDecryptor;
import com.s.dv.ByteFormat;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;

public final class FramedRecord implements FramedData {
    private final AtomicInteger offset;

    private final byte[] data;
    private final RangeDecryptor decryptor;
    /**
     * The 20 bytes of keyF plus the 1 trailer byte that close every frame.
     */
    private final int headerSize;

    private final byte[] header;

    final byte[] flags;

    final byte[] mode;

    final byte[] lengthByte;

    final RecordBody body;

    final byte[] keyE;

    final byte[] keyF;

    private final byte[] trailer;

    @Override
    public final byte[] header() {
        return this.header;
    }

    @Override
    public final byte[] flags() {
        return this.flags;
    }

    @Override
    public final byte[] trailer() {
        return this.trailer;
    }

    public FramedRecord(byte[] data, RangeDecryptor decryptor, boolean hasExtraKey) {
        this.data = data;
        this.decryptor = decryptor;
        this.offset = new AtomicInteger(0);
        this.headerSize = 21;
        this.header = this.take(1);
        this.flags = this.take(1);
        this.mode = this.take(1);
        this.lengthByte = this.take(1);
        // The length byte, unsigned, gives the size of the nested body
        this.body = new RecordBody(this.take(ArraysKt.first(this.lengthByte) & 0xFF), hasExtraKey, decryptor);
        // keyE gets whatever lies between the body and the last 21 bytes. With 50 bytes of data
        // and a 10-byte body, the offset here is 14, so keyE gets 50 - (14 + 21) = 15 bytes.
        this.keyE = this.take(this.data.length - (this.offset.get() + this.headerSize));
        this.keyF = this.take(20);
        this.trailer = this.take(1);
    }

    // Reads the next length bytes and moves the offset past them
    private final byte[] take(int length) {
        // getAndAdd gives the old offset as the start, and get then gives the moved offset as the
        // end.
        return this.decryptor.decryptRange(this.data, this.offset.getAndAdd(length), this.offset.get());
    }

    public final String toString() {
        // Prints the whole raw frame in hex, not the decrypted fields.
        return ByteFormat.toHex(this.data);
    }
}
