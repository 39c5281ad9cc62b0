/*
 * Builds an Identifier in the default IdScope and hands it out through getKey. Its name is
 * recovered at construction by running packed int pairs through a 16-round Feistel decoder. The
 * decoder works on the static fields of CipherState and holds that class's lock for the whole
 * decode, so concurrent constructions cannot interleave their block state.
 */
package com.s.fn;

import android.graphics.Color;

import com.s.decoder.CipherState;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

/**
 * Holds a Identifier for the current KeyScope, named by a string decoded at construction.
 */
public final class KeyProvider {
    private static int guardState;
    private static int guardSeed = 1;
    private final String name;
    private Identifier key;

    public KeyProvider() {
        int[] encoded = {-787914778, -1962087515};
        // Color.green(0) is 0, so four chars are kept, which is exactly the two chars each of the
        // two packed ints yields.
        int length = Color.green(0) + 4;
        Object[] result = new Object[1];
        decrypt(encoded, length, result);
        this.name = ((String) result[0]).intern();
        // These are the same pairs and the same length as above, so keyName equals name, and
        // intern makes both refer to the same instance.
        int[] encoded2 = {-787914778, -1962087515};
        int length2 = Color.red(0) + 4;
        Object[] result2 = new Object[1];
        decrypt(encoded2, length2, result2);
        String keyName = ((String) result2[0]).intern();
        this.key = new Identifier(IdScope.getDefault(), keyName);
    }

    public final Identifier getKey() {
        int zero = 2 % 2;
        // With guardSeed at its initial 1, next is 62, guardState becomes 62 and parity is 0, so
        // the stored key is returned.
        int next = guardSeed + 61;
        guardState = next % 128;
        int parity = next % 2;
        Identifier current = this.key;
        if (parity != 0) {
            ((KeyProvider) null).superHashCode();
            throw null;
        }
        return current;
    }

    // Round keys of the string cipher; placeholder values, supply the real key material.
    private static int[] roundKeys = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // Decodes the packed int pairs block by block with a 16-round Feistel network.
    private static void decrypt(int[] encoded, int length, Object[] result) {
        String decoded;
        synchronized (CipherState.lock) {
            char[] block = new char[4];
            // Each int carries two chars, high 16 bits first, so the output holds twice as many
            // chars as there are ints. encoded must have an even length, since each pass reads
            // both index and index + 1.
            char[] chars = new char[encoded.length << 1];
            int[] keys = roundKeys.clone();
            CipherState.index = 0;
            while (CipherState.index < encoded.length) {
                block[0] = (char) (encoded[CipherState.index] >> 16);
                block[1] = (char) encoded[CipherState.index];
                block[2] = (char) (encoded[CipherState.index + 1] >> 16);
                block[3] = (char) encoded[CipherState.index + 1];
                CipherState.left = (block[0] << 16) + block[1];
                CipherState.right = (block[2] << 16) + block[3];
                // Reversing the clone makes the rounds use the round keys in reverse order; the
                // second reversal below restores that order before the next block.
                CipherState.reverseArray(keys);
                for (int round = 0; round < 16; round++) {
                    CipherState.right = CipherState.round(CipherState.left ^= keys[round]) ^ CipherState.right;
                    int temp = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = temp;
                }
                int temp = CipherState.left;
                CipherState.left = CipherState.right;
                CipherState.right = temp;
                CipherState.right = temp ^ keys[16];
                CipherState.left ^= keys[17];
                int leftOut = CipherState.left;
                int rightOut = CipherState.right;
                block[0] = (char) (CipherState.left >>> 16);
                block[1] = (char) CipherState.left;
                block[2] = (char) (CipherState.right >>> 16);
                block[3] = (char) CipherState.right;
                CipherState.reverseArray(keys);
                chars[CipherState.index << 1] = block[0];
                chars[(CipherState.index << 1) + 1] = block[1];
                chars[(CipherState.index << 1) + 2] = block[2];
                chars[(CipherState.index << 1) + 3] = block[3];
                CipherState.index += 2;
            }
            // Only the first length chars are kept, and any further chars of the last block are
            // dropped.
            decoded = new String(chars, 0, length);
        }
        result[0] = decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
