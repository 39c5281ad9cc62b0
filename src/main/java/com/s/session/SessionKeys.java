/*
 * Builds a label string and a session Identifier when constructed by running a character stream
 * decoder twice, and hands the identifier out through getSessionKey. decode guards the static
 * cursor in CharDecoderState with that class's lock, while getSessionKey steps the static counters
 * state and index on every call without a lock.
 */
package com.s.session;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.s.decoding.CharDecoderState;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class SessionKeys {
    public SessionKeys() {
        // Gets XORed into key slot 0, and the carry is added to carry slot 2, before decoding
        // starts.
        char labelXor = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int labelCarry = TextUtils.indexOf("", "");
        Object[] labelOut = new Object[1];
        decode("", "", "\0\0\0\0", labelXor, labelCarry,
                labelOut);
        this.label = ((String) labelOut[0]).intern();

        char keyXor = (char) Color.red(0);
        int keyCarry = TextUtils.getOffsetAfter("", 0);
        Object[] keyOut = new Object[1];
        decode("", "", "\0\0\0\0", keyXor,
                keyCarry, keyOut);
        String keyName = ((String) keyOut[0]).intern();
        // Only the second decoded string is wrapped with the default IdScope.
        this.sessionKey = new Identifier(IdScope.getDefault(), keyName);
    }

    private static int state;

    private static int index = 1;

    private Identifier sessionKey;

    /**
     * Along with mixInt and mask, this is XORed into every decoded character on top of the key
     * stream.
     */
    private static long mixLong;

    private static char mask = '\u63ff';

    private static int mixInt;

    private final String label;

    /**
     * Returns sessionKey after stepping the counters: index becomes (state + 63) % 128, and state
     * becomes (index + 115) % 128. An even state passes both checks; for example, state 0 gives
     * 63, which is odd, so there is no throw, then 178 leaves state at 50. An odd state makes next
     * even and reaches throw null.
     */
    public final Identifier getSessionKey() {
        int zero = 2 % 2;
        int next = state + 63;
        int wrapped = next % 128;
        index = wrapped;
        int parity = next % 2;
        Identifier key = this.sessionKey;
        if (parity == 0) {
            throw null;
        }
        wrapped += 115;
        state = wrapped % 128;
        if (wrapped % 2 != 0) {
            int trap = 30 / 0;
        }
        return key;
    }

    // Decodes an obfuscated string into out[0].
    private static void decode(String encoded, String keyState, String carryState, char keyXor, int carryAdd, Object[] out) {
        // Null arguments stay null here, and the clone calls below then throw
        // NullPointerException, so keyState and carryState must be non-null.
        char[] carry = (char[]) (carryState != null ? carryState.toCharArray() : carryState);
        char[] keys = (char[]) (keyState != null ? keyState.toCharArray() : keyState);
        char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String result;
        synchronized (CharDecoderState.lock) {
            // Working copies let the seed adjustments and the stepping change only these arrays,
            // never the ones built from the arguments.
            char[] keyCopy = (char[]) keys.clone();
            char[] carryCopy = (char[]) carry.clone();
            keyCopy[0] = (char) (keyXor ^ keyCopy[0]);
            carryCopy[2] += (char) carryAdd;
            int length = input.length;
            char[] output = new char[length];
            CharDecoderState.index = 0;
            while (CharDecoderState.index < length) {
                int carrySlot = (CharDecoderState.index + 2) % 4;
                int keySlot = (CharDecoderState.index + 3) % 4;
                // Each step multiplies the key by 32718 and adds the carry: the value mod 65535
                // becomes the new key and the quotient the new carry, both written to slot (index
                // + 3) % 4. The carry is read from slot (index + 2) % 4; for index 0 it reads key
                // slot 0 and carry slot 2 and writes slot 3.
                CharDecoderState.current = (char) ((keyCopy[CharDecoderState.index % 4] * 32718 + carryCopy[carrySlot]) % 65535);
                carryCopy[keySlot] = (char) ((keyCopy[keySlot] * 32718 + carryCopy[carrySlot]) / 65535);
                keyCopy[keySlot] = CharDecoderState.current;
                int position = CharDecoderState.index;
                char inputChar = input[CharDecoderState.index];
                // XOR with the same key stream and mixers is its own inverse, so running the
                // stream again over the output gives back the input.
                output[position] = (char) (int) (keyCopy[keySlot] ^ inputChar ^ mixLong ^ mixInt ^ mask);
                CharDecoderState.index++;
            }
            result = new String(output);
        }
        out[0] = result;
    }

}
