/*
 * Builds six strings when constructed by running a delta decoder over a static table. It keeps
 * three as plain names and wraps the other three in Identifier objects under the default IdScope.
 * Each of the three public getters returns one of those identifiers, but first steps the static
 * counters flowCounter and flowState, which pass values between the getters: getSecondaryKey
 * writes flowState from flowCounter, while the other two read flowState and write flowCounter.
 * Decoding holds ByteDecoderState.lock because the decoder keeps its cursor in that class's static
 * fields.
 */
package com.s.config;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.decoding.ByteDecoderState;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class Settings2 {
    // Control-flow counters stepped by the key getters.
    private static int flowCounter = 1;
    /**
     * Starts at 0 and is written only by getSecondaryKey, as (flowCounter + 79) % 128.
     */
    private static int flowState;

    private final String primaryName;

    private final String secondaryName;

    private final String tertiaryName;

    /**
     * Built from the fourth decoded string and returned by getPrimaryKey.
     */
    private Identifier primaryKey;

    private Identifier secondaryKey;

    private Identifier tertiaryKey;

    /**
     * Returns tertiaryKey after two parity checks, and reaches the return only when flowState is
     * even. Example: flowState 0 gives next 81, so flowCounter becomes 81; the second step gives
     * 73, so flowCounter becomes 73, and the key is returned. An odd flowState makes next even and
     * reaches throw null, which raises NullPointerException.
     */
    public final Identifier getTertiaryKey() {
        int zero = 2 % 2;
        int state = flowState;
        int next = state + 81;
        flowCounter = next % 128;
        int parity = next % 2;
        Identifier key = tertiaryKey;
        if (parity == 0) {
            throw null;
        }
        state += 73;
        flowCounter = state % 128;
        if (state % 2 == 0) {
            ((Settings2) null).superHashCode();
            throw null;
        }
        return key;
    }

    /**
     * Follows the same pattern as getTertiaryKey with steps 75 and 103, and both sums are odd only
     * for an even flowState. Example: after getSecondaryKey has set flowState to 80, next is 155,
     * so flowCounter becomes 27; then 183 leaves flowCounter at 55, and the key is returned.
     */
    public final Identifier getPrimaryKey() {
        int zero = 2 % 2;
        int state = flowState;
        int next = state + 75;
        flowCounter = next % 128;
        int parity = next % 2;
        Identifier key = primaryKey;
        if (parity == 0) {
            throw null;
        }
        state += 103;
        flowCounter = state % 128;
        if (state % 2 == 0) {
            ((Settings2) null).superHashCode();
            throw null;
        }
        return key;
    }

    /**
     * Reads flowCounter rather than flowState and stores (flowCounter + 79) % 128 in flowState. An
     * even flowCounter makes the sum odd, and the division by zero throws ArithmeticException. The
     * initial flowCounter of 1 gives 80, and the other getters leave flowCounter odd (73, 55), so
     * flowState stays even for them.
     */
    public final Identifier getSecondaryKey() {
        int zero = 2 % 2;
        int next = flowCounter + 79;
        flowState = next % 128;
        int parity = next % 2;
        Identifier key = secondaryKey;
        if (parity != 0) {
            int trap = 95 / 0;
        }
        return key;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    public Settings2() {
        long uptimeMillis = SystemClock.uptimeMillis();
        // The signum of uptime minus one, so any positive uptime gives addend 0.
        short addend = (short) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
        // A tap timeout under 65536 ms shifts to 0, leaving the constant; decode adds indexBase to
        // it, which turns it into table offset 0.
        int start = (ViewConfiguration.getTapTimeout() >> 16) - 1479719138;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        byte xorMask = (byte) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        // decode adds lengthBase (87), so -83 asks for a 4-character string when the shifted value
        // is 0.
        int lengthDelta = -83 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int firstChar = (ViewConfiguration.getEdgeSlop() >> 16) - 1836665040;
        Object[] out = new Object[1];
        // The static helper hands its string back through out[0].
        decode(addend, start, xorMask, lengthDelta, firstChar, out);
        // intern() returns the pooled instance, so equal decoded names share one String object.
        primaryName = ((String) out[0]).intern();

        short addend2 = (short) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        // Resolves to table offset 3 (-1479719135 + 1479719138) when the shifted duration is 0.
        int start2 = -1479719135 - (ViewConfiguration.getPressedStateDuration() >> 16);
        byte xorMask2 = (byte) (android.os.Process.myPid() >> 22);
        // getTrimmedLength("") is 0, so the length becomes -63 + 87 = 24.
        int lengthDelta2 = -63 - TextUtils.getTrimmedLength("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int firstChar2 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1836665027;
        Object[] out2 = new Object[1];
        decode(addend2, start2, xorMask2, lengthDelta2, firstChar2, out2);
        secondaryName = ((String) out2[0]).intern();

        short addend3 = (short) TextUtils.indexOf("", "", 0, 0);
        // Resolves to table offset 26 when the shifted slop is 0.
        int start3 = -1479719112 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        // Color.red(0) is 0, so this string gets no XOR mask.
        byte xorMask3 = (byte) Color.red(0);
        int lengthDelta3 = -71 - KeyEvent.keyCodeFromString("");
        int firstChar3 = -1836665031 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] out3 = new Object[1];
        decode(addend3, start3, xorMask3, lengthDelta3, firstChar3, out3);
        tertiaryName = ((String) out3[0]).intern();

        short addend4 = (short) View.MeasureSpec.makeMeasureSpec(0, 0);
        int start4 = -1479719138 - TextUtils.getTrimmedLength("");
        byte xorMask4 = (byte) (-1 - TextUtils.lastIndexOf("", '0', 0));
        int lengthDelta4 = -83 - ExpandableListView.getPackedPositionGroup(0L);
        int firstChar4 = TextUtils.indexOf("", "", 0, 0) - 1836665040;
        Object[] out4 = new Object[1];
        decode(addend4, start4, xorMask4, lengthDelta4, firstChar4, out4);
        String primaryAlias = ((String) out4[0]).intern();
        // The last three decoded strings are not kept as text; each is wrapped with the default
        // IdScope into the identifier that a getter returns.
        primaryKey = new Identifier(IdScope.getDefault(), primaryAlias);

        float maxVolume = AudioTrack.getMaxVolume();
        // One minus the signum of the maximum volume, so a positive maximum gives addend 0.
        short addend5 = (short) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        int start5 = -1479719135 - (KeyEvent.getMaxKeyCode() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        byte xorMask5 = (byte) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        int lengthDelta5 = -63 - (KeyEvent.getMaxKeyCode() >> 16);
        int firstChar5 = -1836665027 - ImageFormat.getBitsPerPixel(0);
        Object[] out5 = new Object[1];
        decode(addend5, start5, xorMask5, lengthDelta5, firstChar5, out5);
        String secondaryAlias = ((String) out5[0]).intern();
        secondaryKey = new Identifier(IdScope.getDefault(), secondaryAlias);

        short addend6 = (short) (-1 - MotionEvent.axisFromString(""));
        int start6 = (ViewConfiguration.getDoubleTapTimeout() >> 16) - 1479719112;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        byte xorMask6 = (byte) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
        int lengthDelta6 = -71 - Color.argb(0, 0, 0, 0);
        int firstChar6 = -1836665031 - ExpandableListView.getPackedPositionChild(0L);
        Object[] out6 = new Object[1];
        decode(addend6, start6, xorMask6, lengthDelta6, firstChar6, out6);
        String tertiaryAlias = ((String) out6[0]).intern();
        tertiaryKey = new Identifier(IdScope.getDefault(), tertiaryAlias);
    }

    /**
     * Added to firstChar inside decode; callers pass values just below it, so the sum lands on a
     * character code.
     */
    private static int charBase = 1836665113;

    /**
     * Added to lengthDelta to give the string length; a sum of exactly -1 means the length is read
     * from the table instead.
     */
    private static int lengthBase = 87;

    /**
     * Added to start, so the large negative start values at the call sites become small table
     * offsets.
     */
    private static int indexBase = 1479719138;

    // Decodes an obfuscated string into out[0].
    private static void decode(short addend, int start, byte xorMask, int lengthDelta, int firstChar, Object[] out) {
        String result;
        // ByteDecoderState's index, current, previous and position are static, so holding its lock
        // keeps concurrent decodes from interleaving one cursor.
        synchronized (ByteDecoderState.lock) {
            StringBuilder builder = new StringBuilder();
            int base = lengthBase;
            int length = lengthDelta + base;
            int fromTable;
            // A length of -1 is a marker: the real length is read from the table at indexBase +
            // start, and fromTable then moves the read cursor up by one so that entry is not read
            // as data.
            if (length == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    // The byte table is used when present, otherwise the short table; the cast
                    // narrows the sum with lengthBase to that element type.
                    length = (byte) (bytes[indexBase + start] + base);
                } else {
                    length = (short) (shortTable[indexBase + start] + base);
                }
            }
            // A length of zero or less leaves the builder empty and returns an empty string.
            if (length > 0) {
                // The cursor starts at the last data entry and moves downward. With offset 0,
                // length 4 and no table length, it reads entries 2, 1 and 0 for characters 2 to 4.
                ByteDecoderState.index = start + length - 2 + indexBase + fromTable;
                // The first character comes from firstChar + charBase alone and uses no table
                // entry.
                ByteDecoderState.current = (char) (firstChar + charBase);
                builder.append(ByteDecoderState.current);
                ByteDecoderState.previous = ByteDecoderState.current;
                ByteDecoderState.position = 1;
                while (ByteDecoderState.position < length) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        byte value = bytes[ByteDecoderState.index--];
                        // Each character is the previous one plus the entry after the addend and
                        // XOR mask are applied, so the table holds differences between characters;
                        // the char cast wraps the sum to 16 bits.
                        ByteDecoderState.current = (char) (ByteDecoderState.previous + ((byte) (value + addend) ^ xorMask));
                    } else {
                        short value = shortTable[ByteDecoderState.index--];
                        ByteDecoderState.current = (char) (ByteDecoderState.previous + ((short) (value + addend) ^ xorMask));
                    }
                    builder.append(ByteDecoderState.current);
                    ByteDecoderState.previous = ByteDecoderState.current;
                    ByteDecoderState.position++;
                }
            }
            result = builder.toString();
        }
        // result is a local, so it can be stored after the lock is released.
        out[0] = result;
    }

    private static byte[] byteTable = {};
    private static short[] shortTable;

}
