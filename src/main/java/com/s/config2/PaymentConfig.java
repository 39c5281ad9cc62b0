/*
 * Builds two names and two identifiers once, in the constructor, and hands the identifiers out
 * through getters. Each value comes from a call to decode with an input string and a numeric key,
 * and the result is interned. The two identifiers are built under the default IdScope. Both
 * getters also advance two static counters, modulo 128, that all instances share. decode writes to
 * shared CipherState fields, so it does all its work while holding CipherState.lock.
 */
package com.s.config2;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.sdk.cipher.CipherState;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class PaymentConfig {
    /**
     * Mixed into every decoded character; the char cast in decode keeps only the low 16 bits of
     * the XOR result.
     */
    private static long xorKey = -5313846543252411676L;
    /**
     * Static, so every instance reads and writes it.
     */
    private static int branchState;
    private static int branchSeed = 1;

    private final Identifier firstKey;
    private final Identifier secondKey;
    private final String secondaryName;
    private final String primaryName;

    public PaymentConfig() {
        Object[] decoded = new Object[1];
        decode("", TextUtils.indexOf("", '0') + 3272, decoded);
        this.primaryName = ((String) decoded[0]).intern();
        Object[] decoded2 = new Object[1];
        decode("", (ViewConfiguration.getPressedStateDuration() >> 16) + 13829, decoded2);
        this.secondaryName = ((String) decoded2[0]).intern();
        Object[] decoded3 = new Object[1];
        // For any tap timeout under 65536 the shift yields 0, so the key is 3271.
        decode("", 3271 - (ViewConfiguration.getTapTimeout() >> 16), decoded3);
        this.firstKey = new Identifier(IdScope.getDefault(), ((String) decoded3[0]).intern());
        Object[] decoded4 = new Object[1];
        // Long.signum of a positive uptime is 1, so the key is 13830 - 1 = 13829.
        decode("", 13830 - Long.signum(SystemClock.elapsedRealtime()), decoded4);
        this.secondKey = new Identifier(IdScope.getDefault(), ((String) decoded4[0]).intern());
    }

	/**
	 * The field is returned unchanged, while branchSeed advances by 97 and then 61, modulo 128.
	 * Starting from 1, branchState becomes 98 and branchSeed becomes (98 + 61) % 128 = 31.
	 */
	public final Identifier getFirstKey() {
        int unused = 2 % 2;
        int seed = branchSeed + 97;
        int state = branchState = seed % 128;
        int parity = seed % 2;
        Identifier key = this.firstKey;
        int next = state + 61;
        branchSeed = next % 128;
        int nextParity = next % 2;
        return key;
    }

    public final Identifier getSecondKey() {
        int unused = 2 % 2;
        int seed = branchSeed;
        int step = seed + 35;
        branchState = step % 128;
        int parity = step % 2;
        Identifier key = this.secondKey;
        if (parity != 0) {
            throw null;
        }
        seed += 47;
        branchState = seed % 128;
        int nextParity = seed % 2;
        return key;
    }

    // XOR-decodes the input with the given key and stores the string in output[0]
    private static void decode(String input, int key, Object[] output) {
        char[] chars = input != null ? input.toCharArray() : null;
        String text;
        // The lock covers the writes to CipherState.key and CipherState.index as well as the loop
        // that reads them back, so two decodes cannot interleave their index.
        synchronized (CipherState.lock) {
            CipherState.key = key;
            char[] result = new char[chars.length];
            CipherState.index = 0;
            while (CipherState.index < chars.length) {
                // Each output char is the input char XOR (index times key) XOR xorKey, so equal
                // input chars at different positions decode differently.
                result[CipherState.index] = (char) (int) (chars[CipherState.index] ^ CipherState.index * CipherState.key ^ xorKey);
                CipherState.index++;
            }
            text = new String(result);
        }
        output[0] = text;
    }
}
