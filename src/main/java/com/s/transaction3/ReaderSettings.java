/*
 * Builds two strings at construction by decrypting the same two-word block with a Feistel-style
 * routine. The first is kept as tagValue; the second, wrapped in an Identifier, is the connection
 * returned by getConnection(). The two calls differ only in how many decrypted characters are
 * kept, and each length depends on a platform call's result. Decryption uses the static key
 * schedule and the CipherState fields under CipherState.lock.
 */
package com.s.transaction3;

import android.os.SystemClock;
import android.widget.ExpandableListView;

import com.s.decoder.CipherState;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class ReaderSettings {
    private final String tagValue;
    private Identifier connection;
    private static int sequence = 1;
    private static int index;
    // 18-word key schedule for string decoding
    private static int[] keys = new int[18];

    public ReaderSettings() {
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        // The sign of the packed position (-1, 0 or 1) is added to 4, so tagLength is 3, 4 or 5.
        int tagLength = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 4;
        Object[] tagOut = new Object[1];
        decode(new int[]{566609737, -2091000724}, tagLength, tagOut);
        this.tagValue = ((String) tagOut[0]).intern();
        long threadTime = SystemClock.currentThreadTimeMillis();
        // Thread time is compared with -1, so nameLength is 4, 5 or 6.
        int nameLength = 5 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        Object[] nameOut = new Object[1];
        decode(new int[]{566609737, -2091000724}, nameLength, nameOut);
        connection = new Identifier(IdScope.getDefault(), ((String) nameOut[0]).intern());
    }

    /**
     * Returns the stored connection identifier and updates the static sequence and index counters
     * along the way.
     */
    public final Identifier getConnection() {
        int zero = 2 % 2;
        int current = sequence;
        int next = current + 115;
        index = next % 128;
        int parity = next % 2;
        Identifier value = this.connection;
        int following = current + 87;
        index = following % 128;
        if (following % 2 != 0) {
            ((ReaderSettings) null).superHashCode();
            throw null;
        }
        return value;
    }

    // Decodes a string from 32-bit blocks with a 16-round Feistel cipher
    private static void decode(int[] encoded, int length, Object[] out) {
        String text;
        synchronized (CipherState.lock) {
            char[] block = new char[4];
            char[] chars = new char[encoded.length << 1];
            // Works on a copy so that reversing the schedule never changes the static keys.
            int[] schedule = (int[]) keys.clone();

            for (CipherState.position = 0; CipherState.position < encoded.length; CipherState.position += 2) {
                block[0] = (char) (encoded[CipherState.position] >> 16);
                block[1] = (char) encoded[CipherState.position];
                block[2] = (char) (encoded[1 + CipherState.position] >> 16);
                block[3] = (char) encoded[1 + CipherState.position];
                CipherState.left = block[0] << 16;
                CipherState.left += block[1];
                CipherState.right = block[2] << 16;
                CipherState.right += block[3];
                // Reversing the subkeys makes the rounds run them last to first, which inverts the
                // Feistel encryption; the reversal after the block restores the order for the next
                // pair.
                CipherState.reverseArray(schedule);

                for (int i = 0; i < 16; ++i) {
                    CipherState.left ^= schedule[i];
                    CipherState.right = CipherState.round(CipherState.left) ^ CipherState.right;
                    int swap = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = swap;
                }

                // This swap cancels the one made at the end of round 16, before the two final
                // subkeys are XORed in.
                int swap = CipherState.left;
                CipherState.left = CipherState.right;
                CipherState.right = swap;
                CipherState.right ^= schedule[16];
                CipherState.left ^= schedule[17];
                int leftWord = CipherState.left;
                int rightWord = CipherState.right;
                block[0] = (char) (CipherState.left >>> 16);
                block[1] = (char) CipherState.left;
                block[2] = (char) (CipherState.right >>> 16);
                block[3] = (char) CipherState.right;
                CipherState.reverseArray(schedule);
                // Each pair of ints fills four chars starting at twice its index, e.g. the pair at
                // position 2 fills chars 4 to 7.
                chars[CipherState.position << 1] = block[0];
                chars[1 + (CipherState.position << 1)] = block[1];
                chars[2 + (CipherState.position << 1)] = block[2];
                chars[3 + (CipherState.position << 1)] = block[3];
            }

            // Only the first length chars are kept, and chars holds two per input int, so four for
            // one pair.
            text = new String(chars, 0, length);
        }

        out[0] = text;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
