/*
 * Static copies of the in-place key reversal and the four-table substitution, the latter reading
 * its tables from the shared KeyTables instance; the three public int fields carry no behaviour
 * here.
 */
package com.s.cipher;

public class CipherOps {
    public static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int tmp = key[i];
            key[i] = key[key.length - i - 1];
            key[key.length - i - 1] = tmp;
        }
    }

    public static int substitute(int k) {
        KeyTables tables = KeyTables.instance;
        int n1 = tables.sboxes[0][(k >>> 24) & 0xFF];
        int n2 = tables.sboxes[1][(k >>> 16) & 0xFF];
        int n3 = tables.sboxes[2][(k >>> 8) & 0xFF];
        int n4 = tables.sboxes[3][k & 0xFF];
        return ((n1 + n2) ^ n3) + n4;
    }

    public int first;
    public int second;
    public int third;
}
