/*
 * Supplies a default value for tag 14647590 in a TlvMap when the handler's action is REFUND or
 * PURCHASE_WITH_CASHBACK and the tag is not yet set. handle asks decode for a string. decode
 * rebuilds it from encodedChars by mapping each char through methods fetched from ReflectionCache,
 * then optionally masking, rotating, reversing and shifting a segment. Static counters stepped
 * along the way choose between branches by parity, and any failure is rethrown unchecked through
 * sneakyThrow.
 */
package com.s.gq;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.codec.TagValues;
import com.s.devices.TlvMap;
import com.s.types.Action;
import com.s.pipeline.TagHandler;
import com.s.reflect.ReflectionCache;
import com.s.cipher.CipherState;

import java.lang.reflect.Method;

public final class ActionHandler implements TagHandler {
    /**
     * Read by decodeName; initTables sets it to an empty array, and decodeName indexes it only
     * when asked for more than one byte.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * This pair and handleCounter/handleState are stepped by fixed amounts modulo 128, so they
     * stay in 0..127; beyond feeding each other, their values are used only in even/odd tests that
     * pick a branch.
     */
    private static int decodeState;
    private static int decodeCounter;
    private static int handleCounter;
    private static int handleState;
    private static char[] encodedChars;
    /**
     * Set at construction; handle acts only for REFUND and PURCHASE_WITH_CASHBACK and leaves the
     * map unchanged for any other action.
     */
    private Action action;

    static {
        // initTables runs first so nameTable is in place before anything in the class can reach
        // decodeName.
        initTables();
        decodeState = 0;
        decodeCounter = 1;
        handleCounter = 0;
        handleState = 1;
        encodedChars = new char[]{'\u513f', '\u511a', '\u511a', '\u511a', '\u511a', '\u511a', '\u511a', '\u511a', '\u511a',
                '\u511a', '\u511a', '\u511a', '\u511e', '\u5159', '\u5159', '\u5159', '\u5159', '\u5159', '\u5159',
                '\u5159', '\u5159', '\u5159', '\u5159', '\u5159'};
    }

    public ActionHandler(Action action) {
        this.action = action;
    }

    @Override
    public final void handle(TlvMap tlvMap) {
        int i = 2 % 2;
        int i1 = handleCounter + 99;
        handleState = i1 % 128;
        int i2 = i1 % 2;
        // Acting only when the tag is absent means an existing value is never overwritten.
        if (!tlvMap.has(14647590)) {
            if (this.action == Action.REFUND) {
                // handleCounter keeps its initial 0, so i3 is 109, which is odd, and the branch
                // passing reverse=false runs; the cashback path below always passes true.
                int i3 = handleCounter + 109;
                handleState = i3 % 128;
                Object value;
                if (i3 % 2 == 0) {
                    int[] params = {};
                    Object[] result = new Object[1];
                    decode(true, "", params, result);
                    value = result[0];
                } else {
                    int[] params = {};
                    Object[] result = new Object[1];
                    decode(false, "", params, result);
                    value = result[0];
                }
                tlvMap.put(14647590, TagValues.fromString(((String) value).intern()));
                int i4 = handleCounter + 1;
                handleState = i4 % 128;
                int i5 = i4 % 2;
                return;
            }
            if (this.action == Action.PURCHASE_WITH_CASHBACK) {
                int[] params = {};
                Object[] result = new Object[1];
                decode(true, "", params, result);
                tlvMap.put(14647590, TagValues.fromString(((String) result[0]).intern()));
            }
        }
    }

    // Rebuilds a string from the encoded character table
    private static void decode(boolean reverse, String input, int[] params, Object[] result) {
        // One try wraps every step so any Throwable, checked or not, leaves through sneakyThrow.
        // params is read as offset, length, shift and rotation, and result[0] receives the built
        // string.
        try {
            Object source = input;
            int i = 2 % 2;
            // A non-null input becomes a byte mask applied per position later; a null input skips
            // the mask step.
            if (input != null) {
                int i1 = decodeCounter + 87;
                decodeState = i1 % 128;
                int i2 = i1 % 2;
                source = input.getBytes("");
            }
            byte[] mask = (byte[]) source;
            CipherState state = new CipherState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = encodedChars;
            Throwable e;
            decoding: {
                if (chars != null) {
                    int count = chars.length;
                    char[] unmasked = new char[count];
                    for (int i5 = 0; i5 < count; i5++) {
                        char c = chars[i5];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            // Each reflected Method is taken from ReflectionCache by numeric key
                            // and, on a miss, fetched with ReflectionCache.load for the listed
                            // parameter types; every reflected call below repeats this pattern.
                            Object method = ReflectionCache.get(923306986);
                            if (method == null) {
                                method = ReflectionCache.load(71980 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        (char) Color.blue(0), KeyEvent.keyCodeFromString("") + 20, -2078385219, false,
                                        "", new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            // A failure exits the labelled block with e set, jumping to the
                            // rethrow that follows it.
                            e = e1;
                            break decoding;
                        }
                        unmasked[i5] = charValue;
                    }
                    chars = unmasked;
                }
                char[] segment = new char[length];
                // The working segment is chars[offset, offset + length); bounds outside the table
                // make arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(chars, offset, segment, 0, length);
                if (mask != null) {
                    char[] mixed = new char[length];
                    state.index = 0;
                    char c = '\0';
                    // The loop has no increment of its own; state.index moves only through the
                    // reflected call given state after each character. c holds the previous output
                    // char, starting at '\0', so each output depends on the one before it.
                    while (state.index < length) {
                        // Mask byte 1 picks one two-int method and any other byte picks another;
                        // both receive the current char and the previous output.
                        if (mask[state.index] == 1) {
                            int i5 = state.index;
                            char c1 = segment[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) c;
                                args[0] = (int) c1;
                                Object method = ReflectionCache.get(-1245825082);
                                if (method == null) {
                                    method = ReflectionCache.load(KeyEvent.keyCodeFromString("") + 63552,
                                            (char) ExpandableListView.getPackedPositionType(0L),
                                            26 - TextUtils.indexOf("", "", 0, 0), 111732625, false, "",
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break decoding;
                            }
                            mixed[i5] = charValue;
                            int i6 = decodeCounter + 113;
                            decodeState = i6 % 128;
                            int i7 = i6 % 2;
                        } else {
                            int i5 = state.index;
                            char c1 = segment[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) c;
                                args[0] = (int) c1;
                                Object method = ReflectionCache.get(-1509337987);
                                if (method == null) {
                                    method = ReflectionCache.load(Gravity.getAbsoluteGravity(0, 0) + 69165,
                                            (char) ((ViewConfiguration.getTapTimeout() >> 16) + 2041),
                                            22 - (android.os.Process.getThreadPriority(0) + 20 >> 6), 354386986, false,
                                            "", new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break decoding;
                            }
                            mixed[i5] = charValue;
                        }
                        c = mixed[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.get(-1058168941);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                method = ReflectionCache.load(1760
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        (char) TextUtils.getCapsMode("", 0, 0),
                                        (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 23, 1945849796, false,
                                        decodeName(0, (byte) 0, (byte) 0), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            e = e1;
                            break decoding;
                        }
                        int i5 = decodeCounter + 93;
                        decodeState = i5 % 128;
                        int i6 = i5 % 2;
                    }
                    segment = mixed;
                }
                // Left rotation: with length 5 and rotation 2, abcde becomes cdeab, because
                // copy[2, 5) moves to the front and copy[0, 2) to the end.
                if (rotation > 0) {
                    int i5 = decodeState + 115;
                    decodeCounter = i5 % 128;
                    int i6 = i5 % 2;
                    char[] copy = new char[length];
                    System.arraycopy(segment, 0, copy, 0, length);
                    int i7 = length - rotation;
                    System.arraycopy(copy, 0, segment, i7, rotation);
                    System.arraycopy(copy, rotation, segment, 0, i7);
                }
                // Runs after rotation, so reversed[i] is the rotated segment[length - 1 - i].
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        reversed[state.index] = segment[length - state.index - 1];
                        state.index++;
                    }
                    segment = reversed;
                }
                // Subtracts shift from each char code, so 'd' with shift 3 becomes 'a'. An even
                // decodeState + 7 starts at index 1, leaving the first char unshifted; an odd sum
                // starts at 0.
                if (shift > 0) {
                    int i5 = decodeState + 7;
                    decodeCounter = i5 % 128;
                    if (i5 % 2 == 0) {
                        state.index = 1;
                    } else {
                        state.index = 0;
                    }
                    while (state.index < length) {
                        segment[state.index] = (char) (segment[state.index] - params[2]);
                        state.index++;
                    }
                }
                result[0] = new String(segment);
                return;
            }
            // Reached only from a failed reflective call; a wrapped cause, as Method.invoke gives
            // for an exception thrown inside the called method, is thrown instead of its wrapper.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes length * 3 + 1 bytes: the first is start * 3 + 67 and, when nameTable is set, each
     * next is the previous minus nameTable[i1], with i1 starting at 4 - offset * 4. With all
     * arguments 0, as decode passes, one byte is written and the loop returns before reading the
     * table. new String(bytes, 0) makes each char the byte's low 8 bits.
     */
    private static String decodeName(int offset, byte length, byte start) {
        byte[] table = nameTable;
        int i1 = 4 - offset * 4;
        int i2 = length * 3 + 1;
        int i3 = start * 3 + 67;
        byte[] bytes = new byte[i2];
        int i4;
        if (table == null) {
            i4 = 0;
            i3 = i1 + -i2;
            i1++;
        } else {
            i4 = 0;
        }
        while (true) {
            bytes[i4] = (byte) i3;
            if (++i4 == i2) {
                return new String(bytes, 0);
            }
            i3 += -table[i1];
            i1++;
        }
    }

    static void initTables() {
        nameTable = new byte[]{};
        nameSeed = 37;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the Throwable is thrown as it is; the RuntimeException
        // return type lets callers write throw sneakyThrow(...) so the compiler treats that path
        // as ended.
        throw (T) thrown;
    }
}
