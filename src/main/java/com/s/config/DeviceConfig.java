/*
 * Decodes three names with an XOR scheme at construction and wraps each in a default-scope
 * identifier; KernelReader uses them as event keys for its state handlers. The static initializer
 * sets the key before any constructor can run. Every decode works on XorDecoder's shared static
 * fields under its lock. Each result comes back through a one-element array, which the constructor
 * reads and interns.
 */
package com.s.config;

import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.s.decoding.XorDecoder;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class DeviceConfig {
    /**
     * XOR key mixed into every decoded character; initKey sets it in the static initializer.
     */
    private static long key;
    private static int counter = 0;
    private static int guardState = 1;
    private final Identifier terminalId, merchantId, batchId;

    static {
        // This must run before any decode, because decode reads key for every character.
        initKey();
        ViewConfiguration.getJumpTapTimeout();
        AndroidCharacter.getMirror('0');
        ViewConfiguration.getScrollDefaultDelay();
        int i = counter + 21;
        guardState = i % 128;
    }

    public DeviceConfig() {
        int terminalOffset = 49 - AndroidCharacter.getMirror('0');
        Object[] terminalResult = new Object[1];
        decode("",
                terminalOffset, terminalResult);
        // Interning makes equal decoded names share one String instance.
        String terminalName = ((String) terminalResult[0]).intern();
        this.terminalId = new Identifier(IdScope.getDefault(), terminalName);
        float maxVolume = AudioTrack.getMaxVolume();
        int merchantOffset = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
        Object[] merchantResult = new Object[1];
        decode("",
                merchantOffset, merchantResult);
        String merchantName = ((String) merchantResult[0]).intern();
        this.merchantId = new Identifier(IdScope.getDefault(), merchantName);
        int batchOffset = -TextUtils.lastIndexOf("", '0', 0);
        Object[] batchResult = new Object[1];
        decode("",
                batchOffset, batchResult);
        String batchName = ((String) batchResult[0]).intern();
        this.batchId = new Identifier(IdScope.getDefault(), batchName);
    }

    public final Identifier getTerminalId() {
        int i = guardState + 99;
        counter = i % 128;
        Identifier terminalId = this.terminalId;
        if (i % 2 != 0) {
            int trap = 16 / 0;
        }
        return terminalId;
    }

    public final Identifier getMerchantId() {
        int i = counter + 11;
        guardState = i % 128;
        i = counter + 49;
        guardState = i % 128;
        return this.merchantId;
    }

    public final Identifier getBatchId() {
        int i = counter + 9;
        guardState = i % 128;
        i = counter + 71;
        guardState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return this.batchId;
    }

    // Decodes an obfuscated string into result[0].
    private static void decode(String encoded, int offset, Object[] result) {
        // A null input passes a null array on to XorDecoder.prepare.
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        // XorDecoder's index and step are shared static fields, so the whole decode holds its lock
        // to keep concurrent decodes from interleaving.
        synchronized (XorDecoder.lock) {
            char[] buffer = XorDecoder.prepare(key, chars, offset);
            // The first four buffer characters act as a repeating seed and are left out of the
            // result, so decoding starts after them.
            XorDecoder.index = 4;
            while (XorDecoder.index < buffer.length) {
                XorDecoder.step = XorDecoder.index - 4;
                // Each character is XORed with the seed character at index mod 4 and with its
                // position past the seed times the key, then truncated to a char; for example,
                // index 5 uses seed character 1 and 1 times the key.
                buffer[XorDecoder.index] = (char) (int) (buffer[XorDecoder.index] ^ buffer[XorDecoder.index % 4]
                        ^ XorDecoder.step * key);
                XorDecoder.index++;
            }
            // Skips the four seed characters, so the result is four shorter than the buffer.
            decoded = new String(buffer, 4, buffer.length - 4);
        }
        result[0] = decoded;
    }

    static void initKey() {
        key = -2773844998329171575L;
    }
}
