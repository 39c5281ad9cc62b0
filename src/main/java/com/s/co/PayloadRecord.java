/*
 * Wraps a raw byte record and parses it in the constructor. For a record of four or more bytes,
 * the first byte becomes a ByteInfo flag set, and indices found reflectively on the positions
 * SECOND, THIRD and FOURTH give lengthA, offsetB and the start of payload. Shorter records get
 * zeros and a payload of one zero byte. The array passed in is kept, returned and wiped as it is,
 * without a copy.
 */
package com.s.co;

import com.s.dq.ByteInfo;
import com.sdk.sensitive.ClearableBytes;
import com.s.dx.ByteUtils;

import java.util.Arrays;

import kotlin.collections.ArraysKt;

public final class PayloadRecord implements ClearableBytes {
    private static final byte[] keyBytes = {};

    private static final int keyMask;

    private final byte[] bytes;

    private final int fieldCount;

    private final int lengthB;

    public final boolean hasPrefix;

    private final ByteInfo decoder;

    public final int lengthA;

    private final int offsetB;

    public final byte[] payload;

    public final boolean isValid;

    public final boolean flagB;

    public final boolean flagC;

    static {
        keyMask = 159;
    }

    public PayloadRecord(byte[] bytes) {
        try {
            this.bytes = bytes;
            fieldCount = 3;
            lengthB = 3;
            int length = bytes.length;
            boolean valid = true;
            boolean prefixed;
            // A record of exactly three bytes takes every default branch below.
            if (length > 3) {
                prefixed = true;
            } else {
                prefixed = false;
            }
            hasPrefix = prefixed;
            decoder = prefixed ? new ByteInfo(ArraysKt.first(bytes)) : new ByteInfo();
            Throwable failure;
            // A failed lookup breaks out of this labelled block with its Throwable held in
            // failure, so the fields after it are never set.
            lookup: {
                // Each index is resolved reflectively on the position enum
                int lengthValue;
                if (prefixed) {
                    ByteInfo.Position position = ByteInfo.Position.SECOND;
                    int index;
                    try {
                        Object[] decoded = new Object[1];
                        decodeString((byte) 0, (short) 0, 0, decoded);
                        // The index is the Integer returned by invoking, on the position constant,
                        // a public no-argument method whose name decodeString writes into
                        // decoded[0].
                        index = (Integer) ByteInfo.Position.class.getMethod((String) decoded[0], null).invoke(position, null);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    // The byte at that index is read unsigned and shifted right by 3; for 0xA8,
                    // 168 >> 3 gives 21.
                    lengthValue = com.s.dv.ByteUtils.unsignedByte(bytes[index]) >> 3;
                } else {
                    lengthValue = 0;
                }
                lengthA = lengthValue;
                int offsetValue;
                if (prefixed) {
                    ByteInfo.Position position = ByteInfo.Position.THIRD;
                    int index;
                    try {
                        Object[] decoded = new Object[1];
                        decodeString((byte) 0, (short) 0, 0, decoded);
                        index = (Integer) ByteInfo.Position.class.getMethod((String) decoded[0], null).invoke(position, null);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    offsetValue = com.s.dv.ByteUtils.unsignedByte(bytes[index]);
                } else {
                    offsetValue = 0;
                }
                offsetB = offsetValue;
                byte[] body;
                if (prefixed) {
                    ByteInfo.Position position = ByteInfo.Position.FOURTH;
                    int index;
                    try {
                        Object[] decoded = new Object[1];
                        decodeString((byte) 0, (short) 0, 0, decoded);
                        index = (Integer) ByteInfo.Position.class.getMethod((String) decoded[0], null).invoke(position, null);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    // copyOfRange copies from the index to the end, so payload shares no array
                    // with bytes.
                    body = ArraysKt.copyOfRange(bytes, index, bytes.length);
                } else {
                    body = new byte[]{0};
                }
                payload = body;
                // isValid needs the FIRST flag set and both lengthA and offsetB positive. Short
                // records leave both at zero, so they are never valid.
                isValid = !decoder.isSet(ByteInfo.Position.FIRST) || lengthA <= 0 || offsetB <= 0 ? false : valid;
                flagB = decoder.isSet(ByteInfo.Position.THIRD);
                flagC = decoder.isSet(ByteInfo.Position.SECOND);
                return;
            }
            // A reflective invoke wraps what the method throws in InvocationTargetException, so
            // the cause is thrown when there is one, and otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String describe() {
        return ClearableBytes.DefaultImpls.describe(this);
    }

    @Override
    public final void clear() {
        // Passes ByteUtils.wipe the backing array, which is the caller's own array and the one
        // toByteArray returns.
        ByteUtils.wipe(this.bytes);
    }

    @Override
    public final byte[] toByteArray() {
        return this.bytes;
    }

    public final String toString() {
        return this.describe();
    }

    public final PayloadRecord copy() {
        byte[] source;
        // Copies the bytes and parses the copy anew, so the two records share no array.
        return new PayloadRecord(Arrays.copyOf(source = this.bytes, source.length));
    }

    /**
     * Fills 7 - 4 * lengthSeed bytes, starting at 111 - 2 * valueSeed. Each later byte subtracts
     * the keyBytes entry at a running index, which starts at offsetSeed * 3 + 4, plus one.
     */
    private static void decodeString(byte offsetSeed, short valueSeed, int lengthSeed, Object[] out) {
        int shrink = lengthSeed * 4;
        byte[] source = keyBytes;
        int index = offsetSeed * 3 + 4;
        int value = 111 - valueSeed * 2;
        byte[] result = new byte[7 - shrink];
        int last = 6 - shrink;
        int position;
        if (source == null) {
            int next = index;
            next++;
            value = value + -index - 1;
            index = next;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[index];
            position++;
            index++;
            value = value + -delta - 1;
        }
    }

    // Throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable propagates unchanged, while the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
