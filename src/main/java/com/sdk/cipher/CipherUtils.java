/*
 * Static helpers and fields for the cipher code: an in-place array reversal, a round function over
 * the tables held by CipherTable.INSTANCE, a shared lock, and length, position and offset int
 * fields.
 */
package com.sdk.cipher;

public final class CipherUtils {

    public static final Object lock = new Object();

    public static int length;

    public static int position;

    public static int offset;

    public static void reverseArray(int[] array) {
        int left = 0;
        int right = array.length - 1;

        // Swaps from both ends toward the middle; an empty or one-element array is left unchanged.
        while (left < right) {
            int temp = array[left];
            array[left] = array[right];
            array[right] = temp;
            left++;
            right--;
        }
    }

    // Round function over the shared cipher tables.
    public static int substitute(int input) {
        CipherTable table = CipherTable.INSTANCE;
        return ((table.tables[0][input >>> 24] +
                table.tables[1][(input >>> 16) & 255]) ^
                table.tables[2][(input >>> 8) & 255]) +
                table.tables[3][input & 255];
    }

}
