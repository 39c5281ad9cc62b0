/*
 * Holds a six-byte error indication record and maps fixed offsets in flags to typed entries: byte
 * 0 is the L1 error, 1 the L2 error, 2 the L3 error, 3 onward SW12, and 5 the message status.
 * Getters turn each byte back into its enum through a code lookup, and setters write the code at
 * the same offset. toString walks the five entries in order and gets each enum's text by calling
 * an Enum method whose name decodeString recovers at run time. Any failure is rethrown unchecked
 * through sneakyThrow.
 */
package com.s.devices;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.CipherState;
import com.s.reflect.ReflectionCache;

import java.lang.reflect.Method;

public class ErrorReporter2 extends DataObject {

    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}, or null for a default one with OK/NA entries.
     */
    public ErrorReporter2(com.s.bytes.Bytes value) {
        // The default buffer is six bytes, one for each offset the accessors below use; a
        // caller-supplied value is kept as given and is not resized.
        super(TagRegistry.lookup(14647573), value == null ? com.s.bytes.Bytes.ofLength(0x06) : value);
        // Defaults are written only into a freshly created buffer, so a supplied value is never
        // overwritten; bytes 3 and 4 keep whatever Bytes.ofLength put there.
        if (value == null) {
            flags.setByte(0, com.s.outcome.L1Error.OK.getCode());
            flags.setByte(1, com.s.outcome.L2Error.OK.getCode());
            flags.setByte(2, com.s.outcome.L3Error.OK.getCode());
            flags.setByte(5, com.s.hq.TransactionStatus.NA.getByteCode());
        }
    }

    /**
     * Lists the L1, L2, L3, SW12 and MSG entries.
     */
    @Override
    public String toString() {
        try {
            StringBuilder builder = new StringBuilder("\n    Error Indication:\n    L1   = ");
            com.s.outcome.L1Error l1 = getL1Error();
            String l1Name;
            try {
                // The length passed to decodeString is 4 plus the framework value shifted right by
                // 16, so it is 4 whenever that value is below 65536.
                int length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 4;
                Object[] result = new Object[1];
                // decodeString stores its output in result[0], which names the no-argument Enum
                // method that is then invoked on l1.
                decodeString(length, "\u965d\u62b6\u9aaf\ufc7f", result);
                l1Name = (String) Enum.class.getMethod((String) result[0], null).invoke(l1, null);
            } catch (Throwable e) {
                // Reflection wraps exceptions thrown by the invoked method, and unwrapping the
                // cause rethrows the underlying error instead of the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            builder.append(l1Name);
            StringBuilder l2Builder = builder.append("\n    L2   = ");
            com.s.outcome.L2Error l2 = getDashboard();
            String l2Name;
            try {
                // Color.blue(0) is 0, so the decoded length here is 4 as well.
                int length = Color.blue(0) + 4;
                Object[] result = new Object[1];
                decodeString(length, "\u965d\u62b6\u9aaf\ufc7f", result);
                l2Name = (String) Enum.class.getMethod((String) result[0], null).invoke(l2, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            l2Builder.append(l2Name);
            StringBuilder l3Builder = builder.append("\n    L3   = ");
            com.s.outcome.L3Error l3 = getTerminal();
            String l3Name;
            try {
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                // The sign of the packed position, as -1, 0 or 1, is added to 4 to give the
                // decoded length.
                int length = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 4;
                Object[] result = new Object[1];
                decodeString(length, "\u965d\u62b6\u9aaf\ufc7f", result);
                l3Name = (String) Enum.class.getMethod((String) result[0], null).invoke(l3, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            l3Builder.append(l3Name);
            // SW12 has no enum, so its bytes are shown directly as hex.
            builder.append("\n    SW12 = ").append(getConnectValue().toHex());
            StringBuilder msgBuilder = builder.append("\n    MSG  = ");
            com.s.hq.TransactionStatus status = getSdks();
            String statusName;
            try {
                // lastIndexOf on an empty string finds nothing and returns -1, so the length is 3
                // + 1 = 4.
                int length = 3 - TextUtils.lastIndexOf("", '0', 0, 0);
                Object[] result = new Object[1];
                decodeString(length, "\u965d\u62b6\u9aaf\ufc7f", result);
                statusName = (String) Enum.class.getMethod((String) result[0], null).invoke(status, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            msgBuilder.append(statusName);
            return builder.toString();
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves toString through sneakyThrow without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Get the L1 error.
     *
     * @return a {@link com.s.outcome.L1Error}
     */
    public com.s.outcome.L1Error getL1Error() {
        // fromCode maps the raw byte at offset 0 back to its enum constant; getDashboard and
        // getTerminal do the same for offsets 1 and 2.
        return com.s.outcome.L1Error.fromCode(flags.getByte(0));
    }

    /**
     * Set the L1 error.
     *
     * @param error a {@link com.s.outcome.L1Error}
     */
    public void setConnect(com.s.outcome.L1Error error) {
        flags.setByte(0, error.getCode());
    }

    /**
     * Get the L2 error.
     *
     * @return a {@link com.s.outcome.L2Error}
     */
    public com.s.outcome.L2Error getDashboard() {
        return com.s.outcome.L2Error.fromCode(flags.getByte(1));
    }

    /**
     * Set the L2 error.
     *
     * @param error a {@link com.s.outcome.L2Error}
     */
    public void setDashboard(com.s.outcome.L2Error error) {
        flags.setByte(1, error.getCode());
    }

    /**
     * Get the L3 error.
     *
     * @return a {@link com.s.outcome.L3Error}
     */
    public com.s.outcome.L3Error getTerminal() {
        return com.s.outcome.L3Error.fromCode(flags.getByte(2));
    }

    /**
     * Set the L3 error.
     *
     * @param error a {@link com.s.outcome.L3Error}
     */
    public void setTerminal(com.s.outcome.L3Error error) {
        flags.setByte(2, error.getCode());
    }

    /**
     * Get SW12.
     *
     * @return a {@link com.s.bytes.Bytes}
     */
    public com.s.bytes.Bytes getConnectValue() {
        // The flags buffer and the offsets 3 and 5 go to Bytes.dispatch, which returns the SW12
        // Bytes; the DispatchKey values are forwarded as they are.
        Object[] args = {flags, 3, 5};
        int next = DispatchKey.value();
        return (com.s.bytes.Bytes) com.s.bytes.Bytes.dispatch(-2062748807, 2062748809, DispatchKey.value(), next,
                DispatchKey.value(), args, DispatchKey.value());
    }

    /**
     * Set SW12.
     *
     * @param code
     */
    public void setCode(short code) {
        // Shorts.toBytes converts the status word, and setBytes writes it from offset 3, the range
        // getConnectValue reads between offsets 3 and 5.
        flags.setBytes(3, com.s.bytes.Shorts.toBytes(code));
    }

    /**
     * Get the MSG entry.
     *
     * @return a {@link com.s.hq.TransactionStatus}
     */
    public com.s.hq.TransactionStatus getSdks() {
        return com.s.hq.TransactionStatus.fromByte(flags.getByte(5));
    }

    /**
     * Set the MSG entry.
     *
     * @param status a {@link com.s.hq.TransactionStatus}
     */
    public void setSdks(com.s.hq.TransactionStatus status) {
        flags.setByte(5, status.getByteCode());
    }

    /**
     * These four static chars feed every round of decodeString, so changing any of them changes
     * every string it produces.
     */
    private static char decode3 = 0x3554;
    private static char decode2 = 0xfdbb;
    private static char decode1 = 0xeb14;
    private static char decode4 = 0x38bd;

    /**
     * Decodes the encoded string two chars at a time: each pair goes through 16 rounds in which
     * the halves update each other alternately together with a running sum, and the first length
     * chars of the result become result[0]. The encoded string must have an even length, or
     * reading position + 1 runs past the end.
     */
    private static void decodeString(int length, String encoded, Object[] result) {
        try {
            char[] encodedChars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            char[] decodedChars = new char[encodedChars.length];
            state.position = 0;
            char[] block = new char[2];
            // Nothing in this method changes state.position, so the loop advances only through the
            // helper called after each pair.
            while (state.position < encodedChars.length) {
                block[0] = encodedChars[state.position];
                block[1] = encodedChars[state.position + 1];
                // The running sum restarts at 58224 for each pair and drops by 40503 after every
                // round, in int arithmetic.
                int sum = 58224;
                // 16 rounds on a pair of chars; each half-step runs through a reflected helper
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    // Since + binds tighter than ^, mixed is (left + sum) XOR ((left << 4) + key),
                    // and the helper then folds it, left >>> 5 and decode4 into the right half.
                    int mixed = left + sum ^ (left << 4) + (char) (int) (decode3 ^ 0x30ecff47937be69dL);
                    int shifted = left >>> 5;
                    char key = decode4;
                    char newRight;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) right;
                        // The helper Method is looked up in ReflectionCache by id and loaded only
                        // on a miss, so later rounds reuse the cached one.
                        Object method = ReflectionCache.get(-1052499586);
                        if (method == null) {
                            method = ReflectionCache.load(48348 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                    21 - View.combineMeasuredStates(0, 0), 1918038313, false, "m",
                                    new Class[]{int.class, int.class, int.class, int.class});
                        }
                        // The helper returns the new right half as a Character, which is unboxed
                        // to char.
                        newRight = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The new right half is stored before the left half is computed, because the
                    // second step mixes newRight rather than the old right half.
                    block[1] = newRight;
                    char oldLeft = block[0];
                    int mixed2 = newRight + sum ^ (newRight << 4) + (char) (int) (decode1 ^ 0x30ecff47937be69dL);
                    int shifted2 = newRight >>> 5;
                    char key2 = decode2;
                    char newLeft;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key2;
                        args[2] = shifted2;
                        args[1] = mixed2;
                        args[0] = (int) oldLeft;
                        Object method = ReflectionCache.get(-1052499586);
                        if (method == null) {
                            method = ReflectionCache.load(android.os.Process.getGidForName("") + 48349,
                                    (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    21 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 1918038313, false,
                                    "m", new Class[]{int.class, int.class, int.class, int.class});
                        }
                        newLeft = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    block[0] = newLeft;
                    sum -= 40503;
                }
                // The updated halves go back to the indexes they were read from, so the decoded
                // and encoded arrays stay aligned.
                decodedChars[state.position] = block[0];
                decodedChars[state.position + 1] = block[1];
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.get(350871741);
                    if (method == null) {
                        method = ReflectionCache.load(4417 - Color.red(0),
                                (char) (28748 - TextUtils.getTrimmedLength("")), 55 - TextUtils.indexOf("", ""),
                                -1476448022, false, "k", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Only the first length chars are kept, and the String constructor throws if length
            // exceeds the decoded array.
            result[0] = new String(decodedChars, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so the original Throwable is thrown unchanged, while
     * the declared RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
