/*
 * Parses the body taken from FramedRecord, again reading successive ranges through the
 * RangeDecryptor but with an offset of its own. A one-byte prefix sets the length of the variable
 * part. After it come one key-block byte, an 8-byte shortKey, a 20-byte longKey and, only when
 * hasExtraKey is true, a 20-byte extraKey.
 */
package com.s.cj;

import com.s.dq.RangeDecryptor;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public final class RecordBody {
    final byte[] data;
    private final boolean hasExtraKey;
    private final RangeDecryptor decryptor;
    private final int keyLength;
    private final int macSize;
    private final int version;

    final IntRange range;

    private final int flagA;
    private final int blockSize;
    private final int extraLength;
    private final AtomicInteger offset;

    private final byte[] lengthPrefix;
    final int firstByte;

    private final byte[] variablePart;

    final byte[] keyBlock;

    final byte[] shortKey;

    final byte[] longKey;

    final byte[] extraKey;

    public RecordBody(byte[] data, boolean hasExtraKey, RangeDecryptor decryptor) {
        this.data = data;
        this.hasExtraKey = hasExtraKey;
        this.decryptor = decryptor;
        this.keyLength = 20;
        this.macSize = 8;
        this.version = 1;
        this.range = new IntRange(2, 8);
        this.flagA = 1;
        this.blockSize = 20;
        this.extraLength = this.hasExtraKey ? 20 : 0;
        this.offset = new AtomicInteger(0);
        this.lengthPrefix = this.read(this.flagA);
        // The first byte gives the size of the variable part
        this.firstByte = ArraysKt.first(this.lengthPrefix);
        this.variablePart = this.read(this.firstByte);
        this.keyBlock = this.read(this.flagA);
        this.shortKey = this.read(this.macSize);
        this.longKey = this.read(this.keyLength);
        // Without the extra key nothing is read, and the offset stays where longKey ended.
        this.extraKey = this.hasExtraKey ? this.read(this.extraLength) : new byte[0];
    }

    private final byte[] read(int length) {
        return this.decryptor.decryptRange(this.data, this.offset.getAndAdd(length), this.offset.get());
    }
}
