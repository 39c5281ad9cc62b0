/*
 * Encrypts or decrypts one 64-bit block, held as two 32-bit halves, with a Feistel network. Each
 * round XORs a round key into one half and feeds the result through four byte-indexed substitution
 * tables into the other half. Decryption reverses the caller's key array in place and reverses it
 * back before returning.
 */
package com.s.cipher;

public class CipherCore {
    // Feistel rounds over two 32-bit halves; the key schedule is walked backwards for decryption.
    public static void transform(int block0, int block1, boolean encrypt, int rounds, int[] key, int[][] sbox, int[] output) {
        if (!encrypt) {
            reverse(key);
        }
        for (int round = 0; round < rounds; round++) {
            int mixed = block0 ^ key[round];
            block0 = block1 ^ substitute(mixed, sbox);
            block1 = mixed;
        }
        // The last two key words whiten the halves, which are then written to the output swapped.
        int left = block0 ^ key[key.length - 2];
        int right = block1 ^ key[key.length - 1];
        if (!encrypt) {
            reverse(key);
        }
        output[0] = right;
        output[1] = left;
    }

    private static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int tmp = key[i];
            key[i] = key[key.length - i - 1];
            key[key.length - i - 1] = tmp;
        }
    }

    private static int substitute(int input, int[][] sbox) {
        int s0 = sbox[0][(input >>> 24) & 0xFF];
        int s1 = sbox[1][(input >>> 16) & 0xFF];
        int s2 = sbox[2][(input >>> 8) & 0xFF];
        int s3 = sbox[3][input & 0xFF];
        return ((s0 + s1) ^ s2) + s3;
    }
}
