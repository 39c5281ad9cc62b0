/*
 * Hands out random int IDs that are unique within a process run, drawing each one from a
 * SecureRandom whose class and stream method are resolved by name at run time. The names come from
 * decode, which maps the static alphabet through reflected helper methods and then slices,
 * rotates, reverses and shifts it. The static initializer fills the key and alphabet tables first.
 * initRandom must then create the generator and the issued-ID list, and only after that can nextId
 * run. Any failure is passed on unchanged through rethrow, so checked exceptions reach callers
 * without being declared.
 */
package com.s.ids;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.Cursor;
import com.s.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * ID generator
 *
 */
public final class IdGenerator {
    /**
     * Holds every ID returned by nextId since the last initRandom; nextId scans it linearly, so
     * each check costs time in proportion to the IDs already issued.
     */
    private static List<Integer> issuedIds;
    private static SecureRandom secureRandom;
    /**
     * seedA and seedB are passed as the two int arguments of the reflected stream call in nextId.
     */
    private static int seedA = 1;
    private static int seedB = 0x7FFFFFFF;
    /**
     * Source characters that decode maps one by one and then slices.
     */
    private static char alphabet[];
    /**
     * Byte steps that buildName adds to its running value, read from index start * 4 + 4 onward.
     */
    private static byte keyBytes[]  ;
    private static int keyOffset = 0;

    static {
        // Runs once when the class loads, so both tables exist before any decode call.
        initKeys();
        initAlphabet();
    }

    static void initKeys(){
        keyBytes = new byte[] {};
        keyOffset = 41;
    }

    static void initAlphabet(){
        alphabet = new char[] {};
    }

    /**
     * Initialize random
     */
    public static void initRandom() {
        try {
            // A fresh list discards every ID issued before, so after a repeated call nextId can
            // return an earlier value again.
            issuedIds = new ArrayList<>();

            SecureRandom random;
            try {
                Object[] className = new Object[1];
                decode(new int[]{}, false, "", className);
                // Loads the decoded class name and calls its no-argument constructor; because of
                // the cast the class must be SecureRandom or a subclass, or a ClassCastException
                // propagates.
                random = (SecureRandom) Class.forName((String) className[0]).getDeclaredConstructor().newInstance();
            } catch (Throwable ex) {
                // Reflection wraps exceptions thrown inside the target, so the cause is thrown
                // when present to surface the real failure; otherwise the reflection error itself
                // is thrown.
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            secureRandom = random;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Generate a random & unique ID
     *
     * @return ID
     */
    public static synchronized int nextId() {
        // Synchronized so the contains-then-add check on issuedIds cannot let two threads claim
        // the same value; issuedIds and secureRandom must already have been set by initRandom.
        try {
            // Makes at most 11 attempts, with i running from 0 to 10 inclusive.
            for (int i = 0; i <= 10; i++) {
                IntStream stream;
                try {
                    // Arguments for a method with signature (long, int, int) that returns an
                    // IntStream: a count of 1L, then seedA and seedB.
                    Object[] args = {1L, seedA, seedB};
                    Object[] className = new Object[1];
                    decode(new int[]{}, false, "", className);
                    Class<?> randomClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    // The method name is decoded with invert set and no content, so the
                    // per-character mixing stage is skipped and only the alphabet mapping, slice,
                    // rotation, reversal and shift apply.
                    decode(new int[]{}, true, null, methodName);
                    stream = (IntStream) randomClass.getMethod((String) methodName[0], long.class, int.class, int.class)
                            .invoke(secureRandom, args);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }

                // The stream was requested with a count of 1, so findFirst yields its only
                // element.
                int value = stream.findFirst().getAsInt();
                // A value seen before is dropped and the loop draws again; a new value is recorded
                // before it is returned, so later calls reject it.
                if (!issuedIds.contains(value)) {
                    issuedIds.add(value);
                    return value;
                }
            }

            // Reached only after all 11 draws returned values that were already issued.
            throw new SecurityException("Security Incident : IdGenerator failed to get Secure Random ID.");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes an obfuscated string and stores it in arrayString[0].
     */
    private static void decode(int[] params, boolean invert, String content, Object[] arrayString){
        // Puts its output in arrayString[0] instead of returning it. params holds four entries: a
        // start offset into the alphabet, a length, a shift subtracted from each char, and a
        // rotation count.
        try{
            // ISO-8859-1 maps each char to exactly one byte, so byte i of content lines up with
            // char i of the slice; a null content skips the per-char mixing stage.
            byte[] iso8859_1 = null==content?null:content.getBytes("ISO-8859-1");
            Cursor offset = new Cursor();

            int params0 = params[0];
            int params1 = params[1];
            int params2 = params[2];
            int params3 = params[3];

            // Each alphabet char is first passed through a one-argument method fetched from
            // ReflectionCache under a fixed key; ReflectionCache.load supplies the method when the
            // lookup returns null.
            char[] tempStack =  alphabet;
            if(tempStack != null){
                int capacity = tempStack.length;
                char[] result_1 = new char[capacity];

                for (int i = 0; i < capacity; i++) {
                    char value = tempStack[i];
                    char decoded;
                    try {
                        Object[] parame = {(int)value};
                        Object parameMethod = ReflectionCache.get(923306986);
                        if (parameMethod == null) {
                            parameMethod = ReflectionCache.load(
                                    Gravity.getAbsoluteGravity(0, 0) + 71980,
                                    (char) (android.os.Process.myPid() >> 22),
                                    20 - (ViewConfiguration.getScrollBarSize() >> 8),
                                    -2078385219,
                                    false,
                                    "",
                                    new Class[]{int.class});
                        }
                        decoded = (Character) ((Method) parameMethod).invoke(null, parame);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }
                    result_1[i] = decoded;
                }
                tempStack = result_1;
            }

            char[] tmpdata2 = new char[params1];
            // Keeps params1 chars starting at params0; params0 + params1 must not exceed the
            // alphabet length, or arraycopy throws.
            System.arraycopy(tempStack, params0, tmpdata2, 0, params1);
            tempStack = tmpdata2;

            if(iso8859_1 != null){
                char[] tmpdata = new char[params1];
                offset.index = 0;
                // chr carries the previously produced char into the next step, so each output char
                // depends on every char before it; it starts at '\0'.
                char chr = '\0';
                char c;
                while (offset.index < params1){
                    // A content byte equal to 1 selects one two-argument helper; any other byte
                    // selects the other.
                    if(iso8859_1[offset.index] == 1){
                        c = tempStack[offset.index];
                        char decoded;
                        try {
                            Object[] parame = {(int)c, (int)chr};
                            Object parameMethod = ReflectionCache.get(-1245825082);
                            if (parameMethod == null) {
                                int base = 63552 - ExpandableListView.getPackedPositionType(0L);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                parameMethod = ReflectionCache.load(
                                        base,
                                        (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        27 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        111732625,
                                        false,
                                        "",
                                        new Class[]{int.class, int.class});
                            }
                            decoded = (Character) ((Method) parameMethod).invoke(null, parame);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        tmpdata[offset.index] = decoded;
                    }else {
                        c = tempStack[offset.index];
                        char decoded;
                        try {
                            Object[] parame = {(int)c, (int)chr};
                            Object parameMethod = ReflectionCache.get(-1509337987);
                            if (parameMethod == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                parameMethod = ReflectionCache.load(
                                        69166 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        (char) (2041 - Color.alpha(0)),
                                        22 - View.resolveSize(0, 0),
                                        354386986,
                                        false,
                                        "",
                                        new Class[]{int.class, int.class});
                            }
                            decoded = (Character) ((Method) parameMethod).invoke(null, parame);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        tmpdata[offset.index] = decoded;
                    }
                    chr = tmpdata[offset.index];
                    // The loop body never increments offset.index itself. It relies on this
                    // reflected call, which gets the shared Cursor twice, to move the index
                    // forward so the loop can end.
                    try {
                        Object[] parame = {offset, offset};
                        Object parameMethod = ReflectionCache.get(-1058168941);
                        if (parameMethod == null) {
                            parameMethod = ReflectionCache.load(
                                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 1759,
                                    (char) (-1 - android.os.Process.getGidForName("")),
                                    23 - TextUtils.getTrimmedLength(""),
                                    1945849796,
                                    false,
                                    buildName(0, (byte) 0, (byte) 0),
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) parameMethod).invoke(null, parame);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }
                }
                tempStack = tmpdata;
            }

            // rotate right by params3
            if(params3 > 0){
                // Moves the first params3 chars to the end. With params1 = 5 and params3 = 2,
                // split is 3 and abcde becomes cdeab. params3 must not exceed params1.
                char[] tmpdata = new char[params1];
                System.arraycopy(tempStack, 0, tmpdata, 0, params1);
                int split = params1-params3;
                System.arraycopy(tmpdata, 0, tempStack, split, params3);
                System.arraycopy(tmpdata, params3, tempStack, 0, split);
            }

            if(invert){
                char[] tmpdata = new char[params1];
                offset.index = 0;
                while (offset.index < params1){
                    // Reverses the order; for example, cdeab becomes baedc.
                    tmpdata[offset.index] = tempStack[params1-offset.index-1];
                    offset.index++;
                }
                tempStack = tmpdata;
            }

            if(params2 > 0){
                offset.index = 0;
                while (offset.index < params1){
                    // Subtracts the shift from each char in place; a char smaller than the shift
                    // wraps around, because compound assignment narrows the result to unsigned
                    // 16-bit char.
                    tempStack[offset.index] -= params[2];
                    offset.index++;
                }
            }

            arrayString[0] = new String(tempStack);
        }catch (Throwable thrown){
            throw rethrow(thrown);
        }
    }

    private static String buildName(int length, byte start, byte base) {
        // Produces last + 1 bytes: the first is base * 2 + 67 and each later byte adds the next
        // keyBytes entry to the one before. With length 0 it writes one byte and returns before
        // reading keyBytes.
        int value = base * 2 + 67;
        int last = length * 4;
        int position = start * 4 + 4;
        byte[] source = keyBytes;
        byte[] out = new byte[last + 1];
        int index = -1;
        if (source == null) {
            int next = position;
            next++;
            value = position + value;
            position = next;
            index = -1;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int) constructor uses its second argument as the high byte of
                // every char, so with 0 each char equals its unsigned byte value.
                return new String(out, 0);
            }
            byte step = source[position];
            position++;
            value = step + value;
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is thrown
     * as it is without wrapping; the RuntimeException return type only lets callers write throw
     * rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
