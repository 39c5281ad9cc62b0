/*
 * Keeps a four-slot 64-bit keystream state. createState packs two ints into slot 0 and derives the
 * other slots by a multiply-xorshift recurrence. advance updates one slot with a
 * multiply-with-carry step, using a companion carry array.
 */
package com.s.cipher;

public class KeyStream {
    static long[] createState(int block0, int block1) {
        long[] state = new long[4];
        // block0 fills the high 32 bits and block1 the low 32, each masked so sign bits do not
        // spread.
        state[0] = ((long) block0 & 0xFFFFFFFFL) << 32 | ((long) block1 & 0xFFFFFFFFL);
        for (int i = 1; i < 4; i++) {
            state[i] = nextSeed(state[i - 1], i);
        }
        return state;
    }

    private static long nextSeed(long seed, int i) {
        return mix(seed, 0x6c078965L, 30, i);
    }

    // Multiply-with-carry step: the new value and carry replace the slot three positions ahead.
    static void advance(long[] state, long[] extra, int j) {
        long scaled = state[j % 4] * 2147483085L;
        long carry = extra[(j + 2) % 4];
        long current = (scaled + carry) % 2147483647L;
        int target = (j + 3) % 4;
        extra[target] = (state[target] * 2147483085L + carry) / 2147483647L;
        state[target] = current;
    }

    private static long mix(long seed, long m, int shift, int i) {
        return m * (seed ^ (seed >> shift)) + i;
    }
}
