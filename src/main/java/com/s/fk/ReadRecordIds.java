/*
 * Builds four strings at construction with decode. The first two are kept as plain strings, and
 * the third and fourth become the Identifiers returned by request() and response(). Each decode
 * call takes a start value, mask, offset, shift and length that mix fixed constants with return
 * values of Android platform calls, so the text depends on what those calls return. Decoding works
 * on static tables and the static ByteDecoderState fields, which is why decode locks on that
 * class's lock.
 */
package com.s.fk;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.decoding.ByteDecoderState;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class ReadRecordIds {
    private Identifier requestId;
    private final String firstKey;
    private final String secondKey;
    private Identifier fallbackSession;
    private static int baseOffset = -1690799147;
    private static short[] shortKeyTable;
    private static int lengthBase = 10;
    private static int slot;
    private static int xorKey = -910081022;
    private static int toggle = 1;
    private static byte[] encodedBytes = {-6, 19, 34, 21, 22, -125, -106, -112, -112, -114, -97, -124, -124, -84, -125, -108, -99, -113, -124, -124, -84, -108, -115, -124, -124, -98, -108, -102, 120, -87, -118, -106, -122, -100, -103, 123};

    public ReadRecordIds() {
        // Every block below follows one pattern: compute the five arguments, decode into a
        // one-slot array, then intern the result.
        int firstStart = 910081095 - Color.green(0);
        byte firstMask = (byte) KeyEvent.normalizeMetaState(0);
        int firstOffset = 1690799147 - (KeyEvent.getMaxKeyCode() >> 16);
        short firstShift = (short) (View.MeasureSpec.makeMeasureSpec(0, 0) - 26);
        int firstLength = ExpandableListView.getPackedPositionType(0L) - 11;
        Object[] firstOut = new Object[1];
        decode(firstStart, firstMask, firstOffset, firstShift, firstLength, firstOut);
        this.firstKey = ((String) firstOut[0]).intern();

        int secondStart = (ViewConfiguration.getFadingEdgeLength() >> 16) + 910081109;
        byte secondMask = (byte) KeyEvent.keyCodeFromString("");
        int secondOffset = 1690799151 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        // The sign of the uptime (-1, 0 or 1) is added to 110, so the shift ranges from 109 to
        // 111.
        short secondShift = (short) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 110);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int secondLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) - 11;
        Object[] secondOut = new Object[1];
        decode(secondStart, secondMask, secondOffset, secondShift, secondLength, secondOut);
        this.secondKey = ((String) secondOut[0]).intern();

        int requestStart = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 910081095;
        byte requestMask = (byte) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int requestOffset = 1690799147 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        short requestShift = (short) (-26 - (KeyEvent.getMaxKeyCode() >> 16));
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int requestLength = -12 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] requestOut = new Object[1];
        decode(requestStart, requestMask, requestOffset, requestShift, requestLength, requestOut);
        String requestName = ((String) requestOut[0]).intern();
        this.requestId = new Identifier(IdScope.getDefault(), requestName);

        int responseStart = View.getDefaultSize(0, 0) + 910081109;
        byte responseMask = (byte) (AndroidCharacter.getMirror('0') - 48);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int responseOffset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 1690799150;
        short responseShift = (short) (111 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        int responseLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 11;
        Object[] responseOut = new Object[1];
        decode(responseStart, responseMask, responseOffset, responseShift, responseLength, responseOut);
        String responseName = ((String) responseOut[0]).intern();
        this.fallbackSession = new Identifier(IdScope.getDefault(), responseName);
    }

    /**
     * Returns the identifier built from the third decoded string; each call also moves the static
     * toggle and slot counters, which response() shares.
     */
    public final Identifier request() {
        int zero = 2 % 2;
        int next = toggle + 65;
        int nextSlot = next % 128;
        slot = nextSlot;
        int parity = next % 2;
        Identifier id = this.requestId;
        if (parity != 0) {
            throw null;
        }
        nextSlot += 23;
        toggle = nextSlot % 128;
        if (nextSlot % 2 == 0) {
            throw null;
        }
        return id;
    }

    /**
     * Returns the identifier built from the fourth decoded string, moving slot on from the current
     * toggle value.
     */
    public final Identifier response() {
        int zero = 2 % 2;
        int current = toggle;
        int next = current + 55;
        slot = next % 128;
        int parity = next % 2;
        Identifier id = this.fallbackSession;
        int following = current + 43;
        slot = following % 128;
        if (following % 2 != 0) {
            throw null;
        }
        return id;
    }

    // Rebuilds a string from delta-encoded table entries
    private static void decode(int start, byte mask, int offset, short shift, int length, Object[] out) {
        String text;
        // In this class, the builder and the ByteDecoderState index, current, previous and
        // position fields are only touched inside this lock.
        synchronized (ByteDecoderState.lock) {
            StringBuilder builder = new StringBuilder();
            int base = lengthBase;
            // The length argument is biased by lengthBase: with lengthBase 10, a length of -11
            // gives count -1, which means the real count is read from the table instead.
            int count = length + base;
            int fromTable;
            if (count == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    // The table entry at baseOffset + offset, plus lengthBase, becomes the count;
                    // the byte table is used when present, otherwise the short table.
                    count = (byte) (bytes[baseOffset + offset] + base);
                } else {
                    count = (short) (shortKeyTable[baseOffset + offset] + base);
                }
            }

            // A count of zero or below skips everything, and the result is an empty string.
            if (count > 0) {
                // Reading starts at the last entry of this run and walks backward; fromTable adds
                // one so the entry that held the count is skipped, e.g. a table count of 4 reads
                // the entries at offsets +3, +2 and +1.
                ByteDecoderState.index = offset + count - 2 + baseOffset + fromTable;
                // The first character comes from start alone, cut to 16 bits by the char cast, so
                // only count - 1 characters come from the table.
                ByteDecoderState.current = (char) (start + xorKey);
                builder.append(ByteDecoderState.current);
                ByteDecoderState.previous = ByteDecoderState.current;
                ByteDecoderState.position = 1;

                while (ByteDecoderState.position < count) {
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        byte value = bytes[ByteDecoderState.index--];
                        // Each later character is the previous one plus the entry after adding
                        // shift and XOR with mask, so the entries are deltas between neighbouring
                        // characters; char arithmetic wraps modulo 65536.
                        ByteDecoderState.current = (char) (ByteDecoderState.previous + ((byte) (value + shift) ^ mask));
                    } else {
                        short value = shortKeyTable[ByteDecoderState.index--];
                        ByteDecoderState.current = (char) (ByteDecoderState.previous + ((short) (value + shift) ^ mask));
                    }
                    builder.append(ByteDecoderState.current);
                    ByteDecoderState.previous = ByteDecoderState.current;
                    ByteDecoderState.position++;
                }
            }

            text = builder.toString();
        }

        out[0] = text;
    }
}
