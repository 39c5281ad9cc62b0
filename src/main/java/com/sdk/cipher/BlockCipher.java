/*
 * Runs a Feistel-style block transform on a pair of 32-bit halves. It uses one key per round, the
 * last two keys for a final XOR, and four lookup tables in the round function. The result is
 * written as two ints into outputBlock.
 */
package com.sdk.cipher;

public final class BlockCipher {

    public static void process(
            int leftInput,
            int rightInput,
            boolean isDecryption,
            int totalRounds,
            int[] encryptionKeys,
            int[][] substitutionTables,
            int[] outputBlock
    ) {
        if (!isDecryption) {
            // Reverses the caller's key array in place; the matching reversal below restores it,
            // so the array is reordered only while the call runs.
            reverseArray(encryptionKeys);
        }

        int l = leftInput;
        int r = rightInput;
        for (int round = 0; round < totalRounds; ++round) {
            int tmp = l ^ encryptionKeys[round];

            l = r ^ substitute(tmp, substitutionTables);
            r = tmp;
        }

        l = l ^ encryptionKeys[encryptionKeys.length - 2];
        r = r ^ encryptionKeys[encryptionKeys.length - 1];

        if (!isDecryption) {
            reverseArray(encryptionKeys);
        }

        // The halves are stored swapped, which undoes the exchange made in the last round.
        outputBlock[0] = r;
        outputBlock[1] = l;
    }

    private static void reverseArray(int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    // Round function: combines four table lookups indexed by the bytes of the input.
    private static int substitute(int input, int[][] tables) {
        return ((tables[0][input >>> 24] +
                tables[1][(input >>> 16) & 255]) ^
                tables[2][(input >>> 8) & 255]) +
                tables[3][input & 255];
    }

}
