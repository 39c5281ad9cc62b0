/*
 * Holds four label strings and four Identifiers; EmvKernel uses the identifiers as its state keys.
 * The constructor fills each field the same way: it derives a small integer level from an Android
 * API call, passes it with an empty input to decodeString, and interns the result. Each Identifier
 * pairs a generated id with its decoded name. The four getters return the identifiers and update
 * the static counters accessoryCounter and decodeIndex, so every call changes state shared by all
 * instances.
 */
package com.s.gb;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.s.text.StringDecoder;

public final class KernelStrings {
    private final String firstLabel;
    private final String secondLabel;
    private final String thirdLabel;
    private final String fourthLabel;

    private com.s.ids.Identifier first;
    private com.s.ids.Identifier second;
    private com.s.ids.Identifier third;
    private com.s.ids.Identifier fourth;

    private static int accessoryCounter;
    private static int decodeIndex;
    /**
     * key is passed to StringDecoder.decode and also scales the per-character mask in
     * decodeString.
     */
    private static long key;

    static {
        accessoryCounter = 1;
        decodeIndex = 0;
        key = -5727623531817149921L;
    }

    public KernelStrings() {
        String firstText;
        String secondText;
        String thirdText;
        String fourthText;

        float zeroFloat = PointF.length(0.0F, 0.0F);
        // The level is the sign of the computed length plus one; the length of (0, 0) is 0, so the
        // level is 1.
        int idKey = (zeroFloat > 0.0F ? 1 : (zeroFloat == 0.0F ? 0 : -1)) + 1;
        Object[] result = new Object[1];
        decodeString("", idKey, result);
        firstText = ((String)result[0]).intern();
        this.firstLabel = firstText;

        int zeroColor = Color.alpha(0);
        // Color.alpha(0) is 0, so this level is 1. The third label follows the same pattern with
        // Color.red(0).
        int nameKey = zeroColor + 1;
        Object[] nameResult = new Object[1];
        decodeString("", nameKey, nameResult);
        secondText = ((String)nameResult[0]).intern();
        this.secondLabel = secondText;

        int zeroColor2 = Color.red(0);
        int thirdLabelKey = zeroColor2 + 1;
        Object[] thirdLabelResult = new Object[1];
        decodeString("", thirdLabelKey, thirdLabelResult);
        thirdText = ((String)thirdLabelResult[0]).intern();
        this.thirdLabel = thirdText;

        int emptyIndex = TextUtils.indexOf("", "", 0, 0);
        int fourthLabelKey = 1 - emptyIndex;
        Object[] fourthLabelResult = new Object[1];
        decodeString("", fourthLabelKey, fourthLabelResult);
        fourthText = ((String)fourthLabelResult[0]).intern();
        this.fourthLabel = fourthText;

        int firstAxis = MotionEvent.axisFromString("");
        int firstIdKey = -firstAxis;
        Object[] firstIdResult = new Object[1];
        decodeString("", firstIdKey, firstIdResult);
        String firstName = ((String)firstIdResult[0]).intern();
        this.first = new com.s.ids.Identifier(
                com.s.ids.Identifiers.generate(),
                firstName
        );

        int zeroBlue = Color.blue(0);
        int secondIdKey = 1 - zeroBlue;
        Object[] secondIdResult = new Object[1];
        decodeString("", secondIdKey, secondIdResult);
        String secondName = ((String)secondIdResult[0]).intern();
        this.second = new com.s.ids.Identifier(
                com.s.ids.Identifiers.generate(),
                secondName
        );

        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The level is the sign of the global action-key timeout: -1, 0 or 1.
        int thirdIdKey = (actionKeyTimeout < 0) ? -1 : ((actionKeyTimeout == 0) ? 0 : 1);
        Object[] thirdIdResult = new Object[1];
        decodeString("", thirdIdKey, thirdIdResult);
        String thirdName = ((String)thirdIdResult[0]).intern();
        this.third = new com.s.ids.Identifier(
                com.s.ids.Identifiers.generate(),
                thirdName
        );

        int fourthAxis = MotionEvent.axisFromString("");
        int fourthIdKey = -fourthAxis;
        Object[] fourthIdResult = new Object[1];
        decodeString("", fourthIdKey, fourthIdResult);
        String fourthName = ((String)fourthIdResult[0]).intern();
        this.fourth = new com.s.ids.Identifier(
                com.s.ids.Identifiers.generate(),
                fourthName
        );
    }

    /**
     * decodeIndex starts at 0, and getSecond only ever stores even values into it, so decodeIndex
     * + 117 is always odd. With decodeIndex 0, accessoryCounter becomes 117 and the stored
     * identifier is returned.
     */
    public final com.s.ids.Identifier getFirst() {
        int zero = 25 * 2 % 2;
        int sum = decodeIndex + 117;
        accessoryCounter = sum % 128;
        int parity = sum % 2;
        com.s.ids.Identifier identifier = this.first;
        if (parity == 0) {
            ((KernelStrings) null).superHashCode();
            throw null;
        }
        return identifier;
    }

    /**
     * This is the only method that writes decodeIndex. With decodeIndex 0: sum is 99,
     * accessoryCounter becomes 99, next is 114 and decodeIndex becomes 114. The next call gives
     * sum 213, accessoryCounter 85, next 100 and decodeIndex 100. An even decodeIndex makes sum
     * and the remainder odd, so next, and with it decodeIndex, stays even.
     */
    public final com.s.ids.Identifier getSecond() {
        int zero = 22 * 2 % 2;
        int sum = decodeIndex + 99;
        int remainder = accessoryCounter = sum % 128;
        int parity = sum % 2;
        com.s.ids.Identifier identifier = this.second;
        int next = remainder + 15;
        decodeIndex = next % 128;
        if (next % 2 != 0) {
            int failure = 70 / 0;
        }
        return identifier;
    }

    /**
     * Because decodeIndex stays even, decodeIndex + 39 is always odd. For example, 39 with
     * decodeIndex 0 and 153 with decodeIndex 114, giving accessoryCounter values 39 and 25.
     */
    public final com.s.ids.Identifier getThird() {
        int zero = 17 * 2 % 2;
        int sum = decodeIndex + 39;
        accessoryCounter = sum % 128;
        int parity = sum % 2;
        com.s.ids.Identifier identifier = this.third;
        if (parity == 0) {
            int failure = 80 / 0;
        }
        return identifier;
    }

    /**
     * accessoryCounter is written twice, and the second write wins: (decodeIndex + 105) % 128,
     * which is 105 when decodeIndex is 0. With decodeIndex even, next is always odd.
     */
    public final com.s.ids.Identifier getFourth() {
        int zero = 77 * 2 % 2;
        int base = decodeIndex;
        int sum = base + 87;
        accessoryCounter = sum % 128;
        int parity = sum % 2;
        com.s.ids.Identifier identifier = this.fourth;
        int next = base + 105;
        accessoryCounter = next % 128;
        if (next % 2 == 0) {
            int failure = 34 / 0;
        }
        return identifier;
    }

    /**
     * Holds StringDecoder.lock because the loop updates StringDecoder's shared static index and
     * offset. The array from decode uses its first four chars as a repeating mask. Each later char
     * is XORed with chars[index % 4] and with offset * key, where offset counts from 0 at position
     * 4. The long result is narrowed to its low 16 bits, and only the chars after the first four
     * form the returned string.
     */
    private static void decodeString(String encoded, int level, Object[] result) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        synchronized (StringDecoder.lock) {
            char[] chars = StringDecoder.decode(key, input, level);
            StringDecoder.index = 4;
            while (StringDecoder.index < chars.length) {
                StringDecoder.offset = StringDecoder.index - 4;
                chars[StringDecoder.index] = (char) (int) (chars[StringDecoder.index] ^ chars[StringDecoder.index % 4] ^ StringDecoder.offset * key);
                StringDecoder.index++;
            }
            decoded = new String(chars, 4, chars.length - 4);
        }

        // The result is handed back through the one-element array the caller supplies.
        result[0] = decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
