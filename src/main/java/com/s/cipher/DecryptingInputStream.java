/*
 * Decrypts a stream block by block. Each block of 4 to 8 bytes is read from a buffered underlying
 * stream, XORed with bytes of a keystream word that KeyStream advances, and then served through
 * read, skip and available. One byte is read ahead after each block so the final block can be
 * recognised, and that block's last byte gives how many padding bytes to drop.
 */
package com.s.cipher;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends FilterInputStream {
    private final int blockSize;
    private final int rekeyInterval;
    private final int resetBlock;
    private byte[] block;
    private long[] keyA;
    private long[] keyB;
    private short keyIndex;
    // Integer.MAX_VALUE means no byte has been read ahead yet.
    private int nextByte = Integer.MAX_VALUE;
    private int bufferPos;
    private int bufferLimit;
    private int blockNum = 1;

    public DecryptingInputStream(InputStream in, int primarySeed, int seed, short blockSize, int tag, int salt, int rekeyInterval, int resetBlock) throws IOException {
        super(new BufferedInputStream(in, 4096));
        // A 64-bit key word supplies at most eight mask bytes, hence the upper clamp.
        this.blockSize = Math.min(Math.max(blockSize, 4), 8);
        this.block = new byte[this.blockSize];
        this.keyA = new long[4];
        this.keyB = new long[4];
        // Setting the position to blockSize marks the buffer as used up, so the first read loads a
        // block.
        this.bufferPos = this.blockSize;
        this.bufferLimit = this.blockSize;
        this.keyA = KeyStream.createState(primarySeed ^ salt, this.blockSize ^ salt);
        this.keyB = KeyStream.createState(seed ^ salt, tag ^ salt);
        this.rekeyInterval = rekeyInterval;
        this.resetBlock = resetBlock;
    }

    public DecryptingInputStream(InputStream in, int primarySeed, int seed, short blockSize, int tag, int salt) throws IOException {
        // Equal defaults make rekeyInterval equal resetBlock, so every block advances the key.
        this(in, primarySeed, seed, blockSize, tag, salt, 100, 100);
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        if (bufferPos >= bufferLimit) return -1;
        return block[bufferPos++] & 0xFF;
    }

    @Override
    public int read(byte[] dest, int start, int length) throws IOException {
        int end = start + length;
        int i = start;
        while (i < end) {
            fillBuffer();
            if (bufferPos >= bufferLimit) {
                // Returns -1 only when nothing was copied; otherwise returns the copied count,
                // e.g. start 0 and length 10 stopping at i 6 gives 10 - 4 = 6.
                if (i == start) return -1;
                return length - (end - i);
            }
            dest[i++] = block[bufferPos++];
        }
        return length;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        fillBuffer();
        return bufferLimit - bufferPos;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Steps the keystream at slot keyIndex, XORs the low blockSize bytes of keyA[keyIndex] into
     * the block, least significant byte first, and cycles keyIndex through 0 to 3.
     */
    private void advanceKey() {
        KeyStream.advance(keyA, keyB, keyIndex);
        for (int i = 0; i < blockSize; i++) {
            block[i] ^= (byte) ((keyA[keyIndex] >> (i * 8)) & 0xFF);
        }
        keyIndex = (short) ((keyIndex + 1) % 4);
    }

    // Loads and decrypts the next block once the current one is used up; the final block's last byte holds the padding length.
    private int fillBuffer() throws IOException {
        if (nextByte == Integer.MAX_VALUE) {
            nextByte = in.read();
        }
        if (bufferPos == blockSize) {
            // The read-ahead byte opens the block; a negative value means the stream ended where a
            // block should start.
            block[0] = (byte) nextByte;
            if (nextByte < 0) throw new IllegalStateException("unexpected block size");
            int readCount = 1;
            // Loops because one read may return fewer bytes than requested; a short total is
            // rejected below.
            while (true) {
                int n = in.read(block, readCount, blockSize - readCount);
                if (n <= 0) break;
                readCount += n;
                if (readCount >= blockSize) break;
            }
            if (readCount < blockSize)
                throw new IllegalStateException("unexpected block size");
            // With equal counters every block is rekeyed; otherwise only the first rekeyInterval
            // blocks of each resetBlock cycle are, e.g. interval 2 and reset 4: blocks 1 and 2
            // rekey, blocks 3 and 4 do not, then blockNum returns to 1.
            if (rekeyInterval == resetBlock) {
                advanceKey();
            } else if (blockNum <= rekeyInterval) {
                advanceKey();
                bumpBlock();
            } else {
                bumpBlock();
            }
            nextByte = in.read();
            bufferPos = 0;
            // At end of stream the last byte counts padding: block size 8 with final byte 3 leaves
            // 5 readable bytes.
            bufferLimit = (nextByte < 0) ? blockSize - (block[blockSize - 1] & 0xFF) : blockSize;
        }
        return bufferLimit;
    }

    private void bumpBlock() {
        if (blockNum < resetBlock) blockNum++;
        else blockNum = 1;
    }
}
