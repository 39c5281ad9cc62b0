/*
 * Implements an Android Service whose lifecycle callbacks, apart from attachBaseContext, and whose
 * handler accessors are driven by small integer programs rather than plain Java bodies. Each such
 * method first pulls strings out of the shared static byte table with decode. It then uses
 * reflection on those decoded names to turn a decoded program string into an int array of opcodes,
 * and loops feeding each opcode to an InvocationFrame built from its own arguments, treating
 * negative results as jumps, returns, throws, field reads and writes, or reflective calls. The
 * static encodedTable and tableKey are filled by the static initializer and read by every decode,
 * while the static counter and counterMod are written both by attachBaseContext and by opcode
 * cases. Per instance, the constructor builds stub through ReflectionCache, onCreate's program is
 * the one place that assigns deferredHandler, and onBind, onDestroy and the accessors read these
 * fields back.
 */
package com.stripe.cots.aidlservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.s.reflect.ReflectionCache;
import com.stripe.core.aidlrpc.AidlRpc;

import java.lang.reflect.Constructor;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.Deferred;

/**
 * Abstract base class for an AIDL service. Subclasses implement createMessageHandler.
 */
public abstract class AbstractTtpService extends Service {
    /**
     * Key byte and bit mask mixed into many decode calls; it is 0 until initTable finishes and 12
     * afterwards. For example, the class-name lookups pass tableKey | 0xd1, which is 12 | 0xd1 =
     * 221, so decode yields 237 - 221 = 16 characters, and tableKey | 0x80 = 140 gives 97
     * characters. Any change to this value shifts every such offset and length at once.
     */
    private static int tableKey;
    /**
     * Shared byte table that every decode call reads, and from which the methods also pick single
     * key bytes such as table[475] or table[242]. Once initTable assigns it, it is always a
     * 2068-byte array, so each direct index and each range that decode walks must stay below 2068;
     * before that it is null.
     */
    private static byte[] encodedTable;
    /**
     * Static int shared by all instances and all programs: attachBaseContext adds 37 to it, while
     * opcode cases either overwrite it with frame.intResult or hand it to the frame through intArg
     * and execute(14). It starts at 0.
     */
    private static int counter;
    /**
     * Set in attachBaseContext to (counter + 37) % 128 and also overwritten or read by opcode
     * cases. For a non-negative sum it lies in 0..127; a negative sum gives a value in -127..0,
     * because Java's % keeps the sign of the dividend.
     */
    private static int counterMod;
    private static long longSeed;
    private static int intSeed;
    private static char charSeed;

    /**
     * Deferred message handler, assigned when the service is created.
     */
    private Deferred<Object> deferredHandler;

    /**
     * Name of the service, extracted at runtime using reflection.
     */
    private final String simpleName = Reflection.getOrCreateKotlinClass(getClass()).getSimpleName();

    /**
     * Binder built for this service.
     */
    private final AidlRpc.Stub stub;

    static {
        // tableKey and encodedTable are reset before initTable runs, not after; if these two
        // resets followed the call, they would wipe out the table and key that initTable just
        // stored, and every later decode would fail on a null table.
        tableKey = 0;
        encodedTable = null;
        // Any Throwable from initTable escapes through rethrow; an exception leaving a static
        // initializer makes the JVM raise ExceptionInInitializerError and leaves the class
        // unusable, so no service instance can be created afterwards.
        initTable();
        // counter starts at 0 and counterMod at 1, so the first attachBaseContext before any
        // program has changed counter computes 0 + 37 = 37, sets counterMod to 37 and, since 37 is
        // odd, returns normally.
        counter = 0;
        counterMod = 1;
        longSeed = -8421056670767437983L;
        intSeed = 427370337;
        charSeed = '\uada8';
    }

    /**
     * Builds the binder stub for this instance through a reflectively obtained constructor rather
     * than a direct new. ReflectionCache.lookup is tried first with a fixed key;
     * ReflectionCache.load is called only when it returns null, so the numeric arguments computed
     * from platform calls are evaluated only on that miss. The Class array passed to load lists
     * AbstractTtpService, matching the single argument handed to newInstance.
     */
    public AbstractTtpService() {
        try {
            AidlRpc.Stub stub;
            try {
                // The stub is created with this service as its only constructor argument, so the
                // object stored in stub holds a reference to this instance.
                Object[] args = {this};
                // lookup returns the cached object for its key or null on a miss; the conditional
                // expression uses whichever object is available and casts it to Constructor before
                // newInstance is called.
                Object constructor = ReflectionCache.lookup(-36572818);
                stub = (AidlRpc.Stub) ((Constructor) (constructor == null
                        ? ReflectionCache.load(19928 - View.resolveSizeAndState(0, 0, 0),
                        (char) (ViewConfiguration.getTapTimeout() >> 16),
                        60 - (ViewConfiguration.getTapTimeout() >> 16), 1321673017, false, null,
                        new Class[]{AbstractTtpService.class}) : constructor)).newInstance(args);
            } catch (Throwable error) {
                // Constructor.newInstance wraps any exception thrown inside the invoked
                // constructor in InvocationTargetException, so taking getCause exposes the
                // original exception to the caller. Errors that carry no cause, such as a failed
                // cast of the looked-up object, are thrown as they are.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // stub is final, so this is its single assignment; it happens only when building the
            // stub succeeded, and onBind's program later reads it back in case -8.
            this.stub = stub;
        } catch (Throwable thrown) {
            // rethrow lets checked Throwables leave the constructor without a throws clause;
            // writing throw in front of it tells the compiler this path ends, although rethrow
            // itself never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes a string from the encoded table and stores it in out[0].
     */
    private static void decode(byte base, int offset, int lengthKey, Object[] out) {
        // Rebuilds a string from encodedTable by running differences: the first character is 118 -
        // base and each later one is the previous value minus the next table byte. Reading starts
        // just after index 1977 - offset and produces 237 - lengthKey characters. For example,
        // offset 1771 with lengthKey 220 gives start index 206, 17 characters and reads of table
        // bytes 207 through 222. The result goes into out[0] because Java has no output
        // parameters; every caller passes a fresh one-element array and casts out[0] to String.
        byte[] source = encodedTable;
        int position = 1977 - offset;
        int value = 118 - base;
        // lengthKey must be at most 236: 236 gives a one-character result, 237 makes a zero-length
        // array so the first store throws ArrayIndexOutOfBoundsException, and anything larger
        // throws NegativeArraySizeException.
        byte[] result = new byte[237 - lengthKey];
        // last is the index of the final character, one less than the array length, and marks
        // where the loop stops.
        int last = 236 - lengthKey;
        int count;
        if (source == null) {
            value = -value + position;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            // Each step stores the current value narrowed to a byte, so values wrap modulo 256;
            // for example, value 10 followed by a table byte of 20 gives -10, stored as byte -10
            // and later read back as character 246.
            result[count] = (byte) value;
            position++;
            // The stop test runs after the store and before the next read, so a string of n
            // characters reads exactly n - 1 table bytes and never touches the byte just past its
            // range.
            if (count == last) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte b to
                // the character b & 0xff, so every decoded character lies in 0..255 and no charset
                // is involved.
                out[0] = new String(result, 0);
                return;
            }
            // The read index is advanced before use, so the first byte consumed is at 1978 -
            // offset and the last at 1977 - offset + last; callers must choose offset and
            // lengthKey so this whole range falls inside the 2068-byte table.
            byte delta = source[position];
            count++;
            // The subtraction runs in int arithmetic, so no intermediate overflow occurs here;
            // narrowing to a byte happens only when the next character is stored.
            value = -delta + value;
        }
    }

    /**
     * Fills encodedTable with a 2068-byte array and then sets tableKey to 12. It runs from the
     * static initializer, and both fields must be in place before any decode call, because decode
     * reads the table and most callers mix tableKey into their offsets and lengths.
     */
    static void initTable() {
        try {
            byte[] bytes = new byte[2068];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 2068);
            // The table is stored only after the copy completes, and tableKey is set after that,
            // so if copying throws, both fields keep the values the static initializer gave them
            // and the Throwable leaves through rethrow.
            encodedTable = bytes;
            tableKey = 12;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Updates the shared counters before delegating to Service: it computes next = counter + 37,
     * stores next % 128 in counterMod and keeps next % 2. The counterMod write and the super call
     * both happen before the parity test, so they take effect even when the method then ends by
     * throwing. With counter 0, next is 37, counterMod becomes 37 and the odd parity lets the
     * method return; with counter 1, next is 38, counterMod becomes 38 and the even parity makes
     * throw null raise a NullPointerException.
     */
    @Override
    public void attachBaseContext(Context context) {
        int unused = 2 % 2;
        // counter is read here, not written; apart from the static initializer, only opcode cases
        // in the programs write counter back.
        int next = counter + 37;
        counterMod = next % 128;
        // For a negative odd sum, % 2 yields -1, which is still nonzero, so only even sums take
        // the throwing branch.
        int parity = next % 2;
        super.attachBaseContext(context);
        if (parity == 0) {
            throw null;
        }
    }

    /**
     * Static bridge that returns the service's raw message handler by running its own opcode
     * program. The frame is built from the service; case -2 calls the private
     * getAidlRpcRawMessageHandler on the service the frame supplies and hands its result back with
     * execute(3), and case -5 returns the frame's objectResult after execute(12). Because that
     * getter runs a second program with a fresh frame, one call here nests two interpreter loops
     * on the same call stack.
     */
    public static final Object access$getAidlRpcRawMessageHandler(AbstractTtpService service) {
        try {
            // The frame is created from the service argument; the cases that read a service back
            // cast frame.objectResult to AbstractTtpService, and that cast fails with
            // ClassCastException if the frame yields anything else.
            InvocationFrame frame = new InvocationFrame(service);
            byte[] table = encodedTable;
            // The program's key and offset come from table bytes 475 and 52, and its length key is
            // that offset OR 0x92, so the program length is fixed by table contents rather than by
            // a constant; for decode to succeed, offset | 0x92 must not exceed 236.
            byte key = (byte) table[475];
            short offset = (short) table[52];
            Object[] programOut = new Object[1];
            decode(key, offset, (short) (offset | 0x92), programOut);
            int pc = 0;
            String program = (String) programOut[0];
            // Every interpreted method in this class decodes its program argument from the same
            // three inputs, table[242], that byte OR 0x6b4, and that offset AND 0x1ed, so all
            // programs share one argument string; changing those inputs in one method alone would
            // make it disagree with the rest.
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            // The labeled block splits two exits: a normal load falls through into the interpreter
            // below, while break load jumps to the unwrap-and-rethrow tail with failure already
            // set.
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    // The seed is read once from tableKey and reused for both the class name and
                    // the parameter type. With seed 12 the offset is 12 | 0x6f2 = 1790 and the
                    // length key 12 | 0xd1 = 221, so decode starts after index 187 and yields 16
                    // characters from table bytes 188 to 202.
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    // These decode inputs are identical to the class-name call above, so
                    // paramTypes[0] is the very class that holds the method being looked up.
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    // The method found by its decoded name is invoked with the program string as
                    // its receiver and the shared argument string as its only argument; its result
                    // must be an Object array, and each element becomes one opcode. Any failure in
                    // lookup, invocation or cast is kept in failure and break load jumps straight
                    // to the tail, so no opcode is ever run from a partly loaded program.
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                // opcodes has one slot per element; with zero elements the array is empty, and the
                // first execute(opcodes[0]) throws ArrayIndexOutOfBoundsException, which the range
                // check below rethrows because next is then 1.
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            // Each element is converted by a static method on a class whose name
                            // decodes from offset 1771 with length key tableKey | 0xd0; with
                            // tableKey 12 that is 220, giving 17 characters read from table bytes
                            // 207 to 222. The same decode is repeated below, so the class that
                            // owns the getter is the same class as this parser class.
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            // Passing null as the receiver means the parse method must be static;
                            // its parameter type is the same class used for the program-string
                            // call, and the element is passed as its only argument.
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            // The getter name decodes from offset 1749 with length key 229, so it
                            // is 8 characters read from table bytes 229 to 235; it takes no
                            // arguments, and its result is unboxed from Integer, so a null result
                            // raises NullPointerException, which lands in the catch like any other
                            // parse failure.
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        // Elements are stored in order, so opcodes[i] always comes from parts[i];
                        // once index reaches parts.length the if fails and control drops into the
                        // interpreter loop, which leaves only by return or throw and so never
                        // comes back to this parsing branch.
                        opcodes[index] = opcode;
                        index++;
                        pc = 0;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    while (true) {
                        // next is fixed before the step runs: the default path moves to it, jump
                        // cases overwrite pc and continue instead, and the catch below uses it to
                        // decide whether a failure falls inside the guarded region.
                        int next = pc + 1;
                        try {
                            int value;
                            // Each opcode is handed to the frame; a non-negative result falls to
                            // default and the program just advances, while each negative result
                            // selects an action handled in this switch. The meaning of a negative
                            // code is local to this method, since other methods map the same
                            // numbers to different actions.
                            switch (frame.execute(opcodes[pc])) {
                                case -14:
                                    // An unconditional jump: pc is set directly and continue skips
                                    // the pc = next update at the end of the step.
                                    pc = 25;
                                    continue;
                                case -13:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        pc = 19;
                                        // The test state != 0 && state == 1 reduces to state == 1:
                                        // when execute(23) leaves 1 in intResult the program goes
                                        // to step 1, and any other value, 0 included, goes to step
                                        // 19.
                                        if (state != 0 && state == 1) {
                                            pc = 1;
                                        }
                                        continue;
                                    }
                                case -12:
                                    {
                                        // In each case in this class, the int handed over before
                                        // execute(1) equals the number of values read right after
                                        // it; here one execute(2) follows, and elsewhere 2, 4 or 6
                                        // reads follow matching counts.
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        // The object read from the frame is reduced to its
                                        // hashCode and returned to the frame as an int through
                                        // intArg and execute(14); a null object makes hashCode
                                        // throw NullPointerException, which goes through the catch
                                        // below.
                                        value = frame.objectResult.hashCode();
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break;
                                    }
                                case -11:
                                    {
                                        // execute(12) supplies an object that is thrown as it is;
                                        // if it is not a Throwable the cast throws
                                        // ClassCastException instead, and either way the catch
                                        // below uses next to decide whether execution resumes at
                                        // step 18.
                                        frame.execute(12);
                                        throw (Throwable) frame.objectResult;
                                    }
                                case -10:
                                    pc = 26;
                                    continue;
                                case -9:
                                    pc = 28;
                                    continue;
                                case -8:
                                    {
                                        // A conditional jump: execute(21) sets intResult, and 0
                                        // sends the program to step 17 while any other value
                                        // continues to next.
                                        frame.execute(21);
                                        if (frame.intResult == 0) {
                                            pc = 17;
                                            continue;
                                        }
                                        break;
                                    }
                                case -7:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        // Writes the int the frame produced into the shared static
                                        // counter, changing what every later attachBaseContext and
                                        // every counter-reading case in any instance sees.
                                        counter = frame.intResult;
                                        break;
                                    }
                                case -6:
                                    {
                                        // Hands the shared counterMod, last written by
                                        // attachBaseContext or by an opcode case, to the frame as
                                        // an int.
                                        value = counterMod;
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break;
                                    }
                                case -5:
                                    {
                                        frame.execute(12);
                                        // The only normal exit: execute(12) prepares objectResult,
                                        // which is returned without a cast because this bridge
                                        // returns Object.
                                        return frame.objectResult;
                                    }
                                case -4:
                                    pc = 9;
                                    continue;
                                case -3:
                                    pc = 7;
                                    continue;
                                case -2:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        // Calls the private getter on the service the frame
                                        // supplies; that getter runs its own program with its own
                                        // frame, and its result is handed back to this frame
                                        // through objectArg and execute(3).
                                        frame.objectArg = ((AbstractTtpService) frame.objectResult)
                                                .getAidlRpcRawMessageHandler();
                                        frame.execute(3);
                                        break;
                                    }
                                case -1:
                                    pc = 4;
                                    continue;
                                default:
                                    break;
                            }
                            pc = next;
                        } catch (Throwable caught) {
                            // Acts as this program's exception table: a throwable raised while
                            // running step pc is handled only when next = pc + 1 lies in 21..25,
                            // that is for steps 20 to 24. For example, a failure at step 22 gives
                            // next 23, so the throwable is handed to the frame through objectArg
                            // and execute(31) and execution resumes at step 18; a failure at step
                            // 3 gives next 4 and is rethrown out of the method.
                            if (next < 21 || next > 25) {
                                throw caught;
                            }
                            frame.objectArg = caught;
                            frame.execute(31);
                            pc = 18;
                        }
                    }
                }
            }
            // Reached only after a load or parse failure; a reflective call wraps the invoked
            // method's exception, so its cause is thrown when present and the failure itself
            // otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Every Throwable leaving the method, checked or not, passes through rethrow unchanged
            // instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Static bridge that reads the service's deferredHandler through its own program: case -2
     * reads the field straight off the service the frame supplies and hands it over with
     * execute(3), and case -5 returns objectResult cast to Deferred, so null passes through while
     * any other type throws ClassCastException. Unlike the raw-handler bridge, no second program
     * runs, and counter and counterMod swap roles: case -7 stores into counterMod and case -6
     * hands counter to the frame.
     */
    public static final Deferred access$getDeferredHandler$p(AbstractTtpService service) {
        try {
            InvocationFrame frame = new InvocationFrame(service);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            int seed = tableKey;
            Object[] programOut = new Object[1];
            // The program decodes from offset 96 with length key tableKey | 0x80; with tableKey 12
            // that is 140, so it is 97 characters read from table bytes 1882 to 1977.
            decode(key, 96, (short) (seed | 0x80), programOut);
            int pc = 0;
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        pc = 0;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    while (true) {
                        int next = pc + 1;
                        try {
                            int value;
                            switch (frame.execute(opcodes[pc])) {
                                case -14:
                                    pc = 28;
                                    continue;
                                case -13:
                                    {
                                        frame.execute(23);
                                        // Unlike the state == 1 tests elsewhere, this branch
                                        // compares with 88: only an intResult of 88 reaches step
                                        // 1, and every other value, 0 and 1 included, goes to step
                                        // 22.
                                        if (frame.intResult != 88) {
                                            pc = 22;
                                            continue;
                                        }
                                        pc = 1;
                                        continue;
                                    }
                                case -12:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        value = frame.objectResult.hashCode();
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break;
                                    }
                                case -11:
                                    {
                                        frame.execute(12);
                                        throw (Throwable) frame.objectResult;
                                    }
                                case -10:
                                    pc = 29;
                                    continue;
                                case -9:
                                    pc = 31;
                                    continue;
                                case -8:
                                    {
                                        // A conditional jump on execute(18): a zero intResult
                                        // sends the program to step 20, any other value continues
                                        // to next.
                                        frame.execute(18);
                                        if (frame.intResult == 0) {
                                            pc = 20;
                                            continue;
                                        }
                                        break;
                                    }
                                case -7:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        counterMod = frame.intResult;
                                        break;
                                    }
                                case -6:
                                    {
                                        value = counter;
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break;
                                    }
                                case -5:
                                    {
                                        frame.execute(12);
                                        return (Deferred) frame.objectResult;
                                    }
                                case -4:
                                    pc = 10;
                                    continue;
                                case -3:
                                    pc = 8;
                                    continue;
                                case -2:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        // The field is read directly rather than through the
                                        // private getter, so no nested program runs for this
                                        // bridge.
                                        frame.objectArg = ((AbstractTtpService) frame.objectResult).deferredHandler;
                                        frame.execute(3);
                                        break;
                                    }
                                case -1:
                                    pc = 4;
                                    continue;
                                default:
                                    break;
                            }
                            pc = next;
                        } catch (Throwable caught) {
                            // The guarded region here is next 24 to 28, so failures at steps 23 to
                            // 27 are handed over through execute(31) and resume at step 21;
                            // failures anywhere else leave the method.
                            if (next < 24 || next > 28) {
                                throw caught;
                            }
                            frame.objectArg = caught;
                            frame.execute(31);
                            pc = 21;
                        }
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Produces the start mode returned to Android by running a program whose frame receives this
     * service, the intent, the flags and the start id. Case -8 calls execute(57) and returns
     * intResult as the method's result, so the program alone decides the value Android sees. There
     * is no per-step catch: a throwable from execute leaves the method through rethrow, while
     * reflective failures in cases -5 and -4 end the program and are unwrapped at the tail.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The intent, flags and start id are not used anywhere else in this method, so the
            // program reaches them only through this frame.
            InvocationFrame frame = new InvocationFrame(this, intent, flags, startId);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            Object[] programOut = new Object[1];
            // Program decode: offset 305 and length key 102 give 135 characters read from table
            // bytes 1673 to 1806.
            decode(key, 305, 102, programOut);
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                // run labels the outer loop so that helper cases deep inside the switch can
                // abandon the whole program with break run.
                run: while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            // This break leaves the run loop itself, not just the parsing branch,
                            // so a parse failure goes straight to the unwrap tail.
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        // The step label lets cases skip the int hand-over after the switch with
                        // break step while still reaching pc = next.
                        step: {
                            String name;
                            int value;
                            switch (frame.execute(opcodes[pc])) {
                                case -15:
                                    pc = 41;
                                    continue;
                                case -14:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        // next is set to 26 before the test, so break step lands
                                        // on step 26: intResult 1 jumps to step 1 and anything
                                        // else goes to 26, making this a two-way branch that
                                        // ignores the default pc + 1.
                                        next = 26;
                                        if (state != 0 && state == 1) {
                                            pc = 1;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -13:
                                    pc = 42;
                                    continue;
                                case -12:
                                    pc = 44;
                                    continue;
                                case -11:
                                    {
                                        // A zero intResult from execute(18) jumps to step 25;
                                        // otherwise break step lets pc advance to next.
                                        frame.execute(18);
                                        if (frame.intResult == 0) {
                                            pc = 25;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -10:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        // Stores the frame's int into the shared counterMod; the
                                        // next attachBaseContext overwrites it again from counter.
                                        counterMod = frame.intResult;
                                        break step;
                                    }
                                case -9:
                                    // Leaves the switch with value set to counter, and the code
                                    // after the switch hands that value to the frame through
                                    // intArg and execute(14); cases that use break step skip that
                                    // hand-over.
                                    value = counter;
                                    break;
                                case -8:
                                    {
                                        frame.execute(57);
                                        // The only normal exit: the int left by execute(57)
                                        // becomes the onStartCommand result as it is, with no
                                        // range check.
                                        return frame.intResult;
                                    }
                                case -7:
                                    pc = 18;
                                    continue;
                                case -6:
                                    pc = 16;
                                    continue;
                                case -5:
                                    {
                                        // Reads two floats through execute(61), passes them in
                                        // that order to a static method taking (float, float) and
                                        // hands its Float result back through floatArg and
                                        // execute(34). The class name decodes from offset 123 with
                                        // length key 214, giving 23 characters, and the method
                                        // name from offset 101 with length key 231, giving 6.
                                        frame.intArg = 2;
                                        frame.execute(1);
                                        frame.execute(61);
                                        float first = frame.floatResult;
                                        frame.execute(61);
                                        float second = frame.floatResult;
                                        float combined;
                                        try {
                                            // args[1] is filled before args[0], but array
                                            // positions, not fill order, decide the call, so the
                                            // first float read becomes the first parameter.
                                            Object[] args = new Object[2];
                                            args[1] = second;
                                            args[0] = first;
                                            byte[] localTable = encodedTable;
                                            byte classKey = (byte) localTable[190];
                                            Object[] classOut = new Object[1];
                                            decode(classKey, 123, 214, classOut);
                                            Class<?> targetClass = Class.forName((String) classOut[0]);
                                            byte methodKey = (byte) localTable[12];
                                            Object[] methodOut = new Object[1];
                                            decode(methodKey, 101, 231, methodOut);
                                            combined = (Float) targetClass.getMethod((String) methodOut[0], float.class, float.class)
                                                    .invoke(null, args);
                                        } catch (Throwable caught) {
                                            failure = caught;
                                            // break run abandons the program and routes the
                                            // reflective failure to the unwrap tail, so an
                                            // exception thrown inside the invoked method surfaces
                                            // as its cause.
                                            break run;
                                        }
                                        frame.floatArg = combined;
                                        frame.execute(34);
                                        break step;
                                    }
                                case -4:
                                    {
                                        // Reads two objects and two ints, in that order, and calls
                                        // a static four-parameter method whose Integer result
                                        // leaves the switch as value and is handed back with
                                        // execute(14). The class decodes from offset 171 with
                                        // length key 215, giving 22 characters, and the method
                                        // from offset 150 with length key 230, giving 7.
                                        frame.intArg = 4;
                                        frame.execute(1);
                                        frame.execute(2);
                                        Object first = frame.objectResult;
                                        frame.execute(2);
                                        Object second = frame.objectResult;
                                        frame.execute(16);
                                        int third = frame.intResult;
                                        frame.execute(16);
                                        int fourth = frame.intResult;
                                        try {
                                            Object[] args = new Object[4];
                                            args[3] = fourth;
                                            args[2] = third;
                                            args[1] = second;
                                            args[0] = first;
                                            byte[] localTable = encodedTable;
                                            byte classKey = (byte) localTable[190];
                                            Object[] classOut = new Object[1];
                                            decode(classKey, 171, 215, classOut);
                                            Class<?> targetClass = Class.forName((String) classOut[0]);
                                            byte methodKey = (byte) localTable[37];
                                            Object[] methodOut = new Object[1];
                                            decode(methodKey, 150, 230, methodOut);
                                            String methodName = (String) methodOut[0];
                                            Class[] paramTypes = new Class[4];
                                            int typeSeed = tableKey;
                                            Object[] firstTypeOut = new Object[1];
                                            // Both type decodes use the same inputs, offset 144
                                            // and length key 215, so the first two parameter types
                                            // are the same class; the last two are fixed as int,
                                            // matching the two ints read from the frame.
                                            decode((byte) typeSeed, 144, 215, firstTypeOut);
                                            paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                            Object[] secondTypeOut = new Object[1];
                                            decode((byte) typeSeed, 144, 215, secondTypeOut);
                                            paramTypes[1] = Class.forName((String) secondTypeOut[0]);
                                            paramTypes[2] = int.class;
                                            paramTypes[3] = int.class;
                                            // Unboxing the Integer result throws
                                            // NullPointerException if the method returns null;
                                            // that exception, like any other in this try, ends the
                                            // program through break run.
                                            value = (Integer) targetClass.getMethod(methodName, paramTypes).invoke(null, args);
                                            break;
                                        } catch (Throwable caught) {
                                            failure = caught;
                                            break run;
                                        }
                                    }
                                case -3:
                                    {
                                        name = "";
                                        frame.objectArg = name;
                                        frame.execute(3);
                                        break step;
                                    }
                                case -2:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        // Hands over simpleName, the Kotlin simple name of the
                                        // runtime class computed when the instance was created;
                                        // since this class is abstract, that is always a
                                        // subclass's name, never AbstractTtpService itself.
                                        name = ((AbstractTtpService) frame.objectResult).simpleName;
                                        frame.objectArg = name;
                                        frame.execute(3);
                                        break step;
                                    }
                                case -1:
                                    pc = 13;
                                    continue;
                                default:
                                    break step;
                            }
                            // Shared tail for cases that leave the switch with a plain break: the
                            // int in value goes to the frame through execute(14) before pc
                            // advances.
                            frame.intArg = value;
                            frame.execute(14);
                        }
                        // Reached by every case that does not continue, return or break run.
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decides the onUnbind result by running a program over a frame holding this service and the
     * intent. allowRebind starts true, and case -8 clears it only when execute(57) leaves 0 in
     * intResult, so the method returns intResult != 0: for example, 0 gives false while 1 or 5
     * give true. Case -5 calls stopSelf on the service the frame supplies, so the program can stop
     * the service while it unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        try {
            InvocationFrame frame = new InvocationFrame(this, intent);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            // allowRebind is only ever cleared, never set back to true, and is read solely on the
            // return path in case -8.
            boolean allowRebind = true;
            Object[] programOut = new Object[1];
            // Program decode: offset 561 and length key 82 give 155 characters read from table
            // bytes 1417 to 1570.
            decode(key, 561, 82, programOut);
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        try {
                            // The step label sits inside the try, so every case, helper calls
                            // included, runs under the range-checked catch below.
                            step: {
                                int value;
                                switch (frame.execute(opcodes[pc])) {
                                    case -19:
                                        pc = 44;
                                        continue;
                                    case -18:
                                        {
                                            frame.execute(23);
                                            int state = frame.intResult;
                                            // state != 0 && state == 1 is simply state == 1: 1
                                            // goes to step 30 and every other value to step 16, so
                                            // this case never falls through to next.
                                            if (state != 0 && state == 1) {
                                                pc = 30;
                                                continue;
                                            }
                                            pc = 16;
                                            continue;
                                        }
                                    case -17:
                                        pc = 1;
                                        continue;
                                    case -16:
                                        pc = 43;
                                        continue;
                                    case -15:
                                        {
                                            // Cases -15 and -11 both test execute(18) but jump to
                                            // different steps, 42 and 28 respectively, on a zero
                                            // result; a nonzero result continues to next.
                                            frame.execute(18);
                                            if (frame.intResult == 0) {
                                                pc = 42;
                                                continue;
                                            }
                                            break step;
                                        }
                                    case -14:
                                        {
                                            // The throwable produced by execute(12) is thrown into
                                            // the per-step catch below, so the same range check
                                            // decides whether the program handles it.
                                            frame.execute(12);
                                            throw (Throwable) frame.objectResult;
                                        }
                                    case -13:
                                        pc = 45;
                                        continue;
                                    case -12:
                                        pc = 47;
                                        continue;
                                    case -11:
                                        {
                                            frame.execute(18);
                                            if (frame.intResult == 0) {
                                                pc = 28;
                                                continue;
                                            }
                                            break step;
                                        }
                                    case -10:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(16);
                                            counterMod = frame.intResult;
                                            break step;
                                        }
                                    case -9:
                                        value = counter;
                                        break;
                                    case -8:
                                        {
                                            frame.execute(57);
                                            if (frame.intResult == 0) {
                                                allowRebind = false;
                                            }
                                            return allowRebind;
                                        }
                                    case -7:
                                        pc = 34;
                                        continue;
                                    case -6:
                                        pc = 18;
                                        continue;
                                    case -5:
                                        {
                                            // Requests that Android stop the service the frame
                                            // supplies; stopSelf only asks for the stop, so the
                                            // interpreter carries on to the next step within this
                                            // same call.
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(2);
                                            ((AbstractTtpService) frame.objectResult).stopSelf();
                                            break step;
                                        }
                                    case -4:
                                        {
                                            // Reads two ints, passes them in order to a static
                                            // (int, int) method returning Long and hands the
                                            // result over with longArg and execute(56). The class
                                            // name decodes from offset 361 with length key
                                            // tableKey | 0xc0, which is 204 for tableKey 12,
                                            // giving 33 characters; the method name comes from
                                            // offset 329 with length key 212, giving 25.
                                            frame.intArg = 2;
                                            frame.execute(1);
                                            frame.execute(16);
                                            int first = frame.intResult;
                                            frame.execute(16);
                                            int second = frame.intResult;
                                            long combined;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = second;
                                                args[0] = first;
                                                byte[] localTable = encodedTable;
                                                byte classKey = (byte) localTable[190];
                                                short classLength = (short) (tableKey | 0xc0);
                                                Object[] classOut = new Object[1];
                                                decode(classKey, 361, classLength, classOut);
                                                Class<?> targetClass = Class.forName((String) classOut[0]);
                                                byte methodKey = (byte) localTable[219];
                                                Object[] methodOut = new Object[1];
                                                decode(methodKey, 329, 212, methodOut);
                                                combined = (Long) targetClass.getMethod((String) methodOut[0], int.class, int.class)
                                                        .invoke(null, args);
                                            } catch (Throwable error) {
                                                // A reflective failure here is unwrapped and
                                                // rethrown inside the step, so unlike in
                                                // onStartCommand it reaches the per-step catch and
                                                // can be handled through the range check.
                                                Throwable cause = error.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw error;
                                            }
                                            frame.longArg = combined;
                                            frame.execute(56);
                                            break step;
                                        }
                                    case -3:
                                        {
                                            frame.intArg = 2;
                                            frame.execute(1);
                                            frame.execute(16);
                                            int first = frame.intResult;
                                            frame.execute(16);
                                            int second = frame.intResult;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = second;
                                                args[0] = first;
                                                byte[] localTable = encodedTable;
                                                byte classKey = (byte) localTable[190];
                                                // The class offset is table[190] OR 0x182 and its
                                                // length key is that offset shifted right by one, so
                                                // both derive from a single table byte.
                                                short classOffset = (short) (classKey | 0x182);
                                                Object[] classOut = new Object[1];
                                                decode(classKey, classOffset, (short) (classOffset >>> 1), classOut);
                                                Class<?> targetClass = Class.forName((String) classOut[0]);
                                                byte methodKey = (byte) localTable[44];
                                                short methodLength = (short) (tableKey | 0xd3);
                                                Object[] methodOut = new Object[1];
                                                decode(methodKey, (short) (methodKey | 0x172), methodLength, methodOut);
                                                value = (Integer) targetClass.getMethod((String) methodOut[0], int.class, int.class)
                                                        .invoke(null, args);
                                                // break leaves the switch, not the try, so the
                                                // Integer result reaches the shared int hand-over
                                                // after the switch.
                                                break;
                                            } catch (Throwable error) {
                                                Throwable cause = error.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw error;
                                            }
                                        }
                                    case -2:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(2);
                                            frame.objectArg = ((AbstractTtpService) frame.objectResult).simpleName;
                                            frame.execute(3);
                                            break step;
                                        }
                                    case -1:
                                        pc = 13;
                                        continue;
                                    default:
                                        break step;
                                }
                                frame.intArg = value;
                                frame.execute(14);
                            }
                            pc = next;
                        } catch (Throwable caught) {
                            // Failures at steps 30 to 33, where next is 31 to 34, are handed to
                            // the frame through execute(31) and resume at step 29; all others
                            // leave the method.
                            if (next < 31 || next > 34) {
                                throw caught;
                            }
                            frame.objectArg = caught;
                            frame.execute(31);
                            pc = 29;
                        }
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the teardown program over a frame holding only this service, with case -14 as its
     * normal return. Case -5 hands deferredHandler to the frame, which is still null if onCreate's
     * program never assigned it, and case -11 calls a static four-parameter method and discards
     * its result. Unlike the other methods, the catch here does not set pc itself: it picks a new
     * next, and the shared pc = next after the try applies it.
     */
    @Override
    public void onDestroy() {
        try {
            InvocationFrame frame = new InvocationFrame(this);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            short length = (short) table[52];
            Object[] programOut = new Object[1];
            // The program length key is table[52] as a signed byte widened to short, so the
            // program is 237 minus that byte long, between 110 and 365 characters, read from just
            // after index 1032.
            decode(key, 945, length, programOut);
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        try {
                            switch (frame.execute(opcodes[pc])) {
                                case -31:
                                    pc = 70;
                                    continue;
                                case -30:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        // state != 6 && state == 52 reduces to state == 52:
                                        // intResult 52 jumps to step 16 and anything else, 6
                                        // included, jumps to step 43.
                                        if (state != 6 && state == 52) {
                                            pc = 16;
                                            continue;
                                        }
                                        pc = 43;
                                        continue;
                                    }
                                case -29:
                                    pc = 65;
                                    continue;
                                case -28:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        // A two-way jump: intResult 1 goes to step 26 and anything
                                        // else to step 37.
                                        if (state != 0 && state == 1) {
                                            pc = 26;
                                            continue;
                                        }
                                        pc = 37;
                                        continue;
                                    }
                                case -27:
                                    pc = 60;
                                    continue;
                                case -26:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        // next is set to 53 first, so intResult 1 jumps to step 13
                                        // and anything else reaches step 53 through the shared pc
                                        // = next below.
                                        next = 53;
                                        if (state != 0 && state == 1) {
                                            pc = 13;
                                            continue;
                                        }
                                        break;
                                    }
                                case -25:
                                    pc = 61;
                                    continue;
                                case -24:
                                    pc = 63;
                                    continue;
                                case -23:
                                    {
                                        frame.execute(21);
                                        // A zero intResult from execute(21) jumps to step 51;
                                        // cases -17 and -6 use the same shape with execute(18) and
                                        // execute(5), jumping to steps 35 and 12.
                                        if (frame.intResult == 0) {
                                            pc = 51;
                                            continue;
                                        }
                                        break;
                                    }
                                case -22:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        counter = frame.intResult;
                                        break;
                                    }
                                case -21:
                                    {
                                        frame.intArg = counterMod;
                                        frame.execute(14);
                                        break;
                                    }
                                case -20:
                                    {
                                        frame.execute(12);
                                        throw (Throwable) frame.objectResult;
                                    }
                                case -19:
                                    pc = 66;
                                    continue;
                                case -18:
                                    pc = 68;
                                    continue;
                                case -17:
                                    {
                                        frame.execute(18);
                                        if (frame.intResult == 0) {
                                            pc = 35;
                                            continue;
                                        }
                                        break;
                                    }
                                case -16:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        counterMod = frame.intResult;
                                        break;
                                    }
                                case -15:
                                    {
                                        frame.intArg = counter;
                                        frame.execute(14);
                                        break;
                                    }
                                case -14:
                                    return;
                                case -13:
                                    pc = 1;
                                    continue;
                                case -12:
                                    pc = 28;
                                    continue;
                                case -11:
                                    {
                                        // Reads two objects, an int and another object, in that
                                        // order, and calls a static method whose parameter types
                                        // are decoded, decoded, int and decoded. With tableKey 12
                                        // the class name decodes from offset 670 with length key
                                        // 202, giving 35 characters, and the method name from
                                        // offset 636 with length key 223, giving 14.
                                        frame.intArg = 4;
                                        frame.execute(1);
                                        frame.execute(2);
                                        Object first = frame.objectResult;
                                        frame.execute(2);
                                        Object second = frame.objectResult;
                                        frame.execute(16);
                                        int third = frame.intResult;
                                        frame.execute(2);
                                        Object fourth = frame.objectResult;
                                        try {
                                            Object[] args = new Object[4];
                                            args[3] = fourth;
                                            args[2] = third;
                                            args[1] = second;
                                            args[0] = first;
                                            byte[] localTable = encodedTable;
                                            byte classKey = (byte) localTable[23];
                                            int typeSeed = tableKey;
                                            Object[] classOut = new Object[1];
                                            decode(classKey, (short) (typeSeed | 0x292), 202, classOut);
                                            Class<?> targetClass = Class.forName((String) classOut[0]);
                                            byte methodKey = (byte) localTable[496];
                                            Object[] methodOut = new Object[1];
                                            decode(methodKey, (short) (typeSeed | 0x270), (short) (typeSeed | 0xd3), methodOut);
                                            String methodName = (String) methodOut[0];
                                            Class[] paramTypes = new Class[4];
                                            byte typeKey = (byte) localTable[23];
                                            Object[] firstTypeOut = new Object[1];
                                            decode(typeKey, (short) (typeKey | 0x264), 215, firstTypeOut);
                                            paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                            Object[] secondTypeOut = new Object[1];
                                            decode((byte) typeSeed, 602, 195, secondTypeOut);
                                            paramTypes[1] = Class.forName((String) secondTypeOut[0]);
                                            paramTypes[2] = int.class;
                                            Object[] fourthTypeOut = new Object[1];
                                            decode((byte) typeSeed, 1335, (short) (typeSeed | 0xd1), fourthTypeOut);
                                            paramTypes[3] = Class.forName((String) fourthTypeOut[0]);
                                            // The return value is dropped, so this call runs only
                                            // for its effect, and nothing is handed back to the
                                            // frame.
                                            targetClass.getMethod(methodName, paramTypes).invoke(null, args);
                                            break;
                                        } catch (Throwable error) {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        }
                                    }
                                case -10:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        // Copies the object the frame yields straight back into
                                        // it, with no cast, so null and any type pass through.
                                        frame.objectArg = frame.objectResult;
                                        frame.execute(3);
                                        break;
                                    }
                                case -9:
                                    pc = 16;
                                    continue;
                                case -8:
                                    pc = 71;
                                    continue;
                                case -7:
                                    pc = 73;
                                    continue;
                                case -6:
                                    {
                                        frame.execute(5);
                                        if (frame.intResult == 0) {
                                            pc = 12;
                                            continue;
                                        }
                                        break;
                                    }
                                case -5:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        frame.objectArg = ((AbstractTtpService) frame.objectResult).deferredHandler;
                                        frame.execute(3);
                                        break;
                                    }
                                case -4:
                                    {
                                        int value;
                                        try {
                                            byte[] localTable = encodedTable;
                                            byte classKey = (byte) localTable[190];
                                            Object[] classOut = new Object[1];
                                            decode(classKey, 691, 219, classOut);
                                            Class<?> targetClass = Class.forName((String) classOut[0]);
                                            byte methodKey = (byte) localTable[21];
                                            Object[] methodOut = new Object[1];
                                            decode(methodKey, 674, 232, methodOut);
                                            // No-argument static call, invoked with a null
                                            // receiver and null arguments, whose Integer result
                                            // goes back as an int. The class decodes from offset
                                            // 691 with length key 219, giving 18 characters, and
                                            // the method from offset 674 with length key 232,
                                            // giving 5.
                                            value = (Integer) targetClass.getMethod((String) methodOut[0], null).invoke(null, null);
                                        } catch (Throwable error) {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        }
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break;
                                    }
                                case -3:
                                    {
                                        int value;
                                        try {
                                            byte[] localTable = encodedTable;
                                            byte classKey = (byte) localTable[190];
                                            short classLength = (short) (0xc3 | tableKey);
                                            Object[] classOut = new Object[1];
                                            // The class name decodes from the same offset, 1184,
                                            // and the same length key, 0xc3 | tableKey, as case -3
                                            // in onCreate, so both call into one class, though
                                            // with method names decoded from different offsets,
                                            // 709 here and 1155 there.
                                            decode(classKey, 1184, classLength, classOut);
                                            Class<?> targetClass = Class.forName((String) classOut[0]);
                                            byte methodKey = (byte) localTable[219];
                                            Object[] methodOut = new Object[1];
                                            decode(methodKey, 709, 218, methodOut);
                                            value = (Integer) targetClass.getMethod((String) methodOut[0], null).invoke(null, null);
                                        } catch (Throwable error) {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        }
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break;
                                    }
                                case -2:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        frame.objectArg = ((AbstractTtpService) frame.objectResult).simpleName;
                                        frame.execute(3);
                                        break;
                                    }
                                case -1:
                                    pc = 22;
                                    continue;
                                default:
                                    break;
                            }
                        } catch (Throwable caught) {
                            // Two guarded regions: failures while next is 38 to 43 (steps 37 to
                            // 42) resume at 36, and those while next is 55 to 60 (steps 54 to 59)
                            // resume at 52. For example, a failure at step 56 sets next to 52
                            // before the throwable goes to execute(31). Because next is changed in
                            // place, the region tests must run before it is reassigned.
                            if (next >= 38 && next <= 43) {
                                next = 36;
                            } else {
                                if (next < 55 || next > 60) {
                                    throw caught;
                                }
                                next = 52;
                            }
                            frame.objectArg = caught;
                            frame.execute(31);
                        }
                        // The single place where pc advances, for normal steps and handled
                        // failures alike; jump cases bypass it with continue.
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the creation program over a frame holding this service; case -11 is where
     * deferredHandler gets assigned, from the Deferred the frame yields after the service. Through
     * the nested labeled blocks, cases -8, -9 and -10 pick one of three follow-ups, building a
     * handler object, copying one object, or making a six-argument static call, and all three then
     * hand their result over with execute(3). Any throwable along those paths ends in stepFailure
     * and one shared range check.
     */
    @Override
    public void onCreate() {
        try {
            InvocationFrame frame = new InvocationFrame(this);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            Object[] programOut = new Object[1];
            // Program decode: offset 1320 and length key 100 give 137 characters read from table
            // bytes 658 to 793.
            decode(key, 1320, 100, programOut);
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        step: {
                            Throwable stepFailure;
                            // fail and failInner both end at the range check after them; the two
                            // labels only let breaks from different nesting depths reach that same
                            // code.
                            fail: {
                                failInner: {
                                    invokeSix: {
                                        storeResult: {
                                            copyArg: {
                                                try {
                                                    switch (frame.execute(opcodes[pc])) {
                                                        case -22:
                                                            pc = 39;
                                                            continue;
                                                        case -21:
                                                            {
                                                                frame.execute(23);
                                                                int state = frame.intResult;
                                                                next = 36;
                                                                // next becomes 36 first, so intResult 1 jumps to
                                                                // step 25 and anything else leaves through break
                                                                // step and lands on step 36.
                                                                if (state != 0 && state == 1) {
                                                                    pc = 25;
                                                                    continue;
                                                                }
                                                                break step;
                                                            }
                                                        case -20:
                                                            {
                                                                frame.execute(12);
                                                                throw (Throwable) frame.objectResult;
                                                            }
                                                        case -19:
                                                            pc = 40;
                                                            continue;
                                                        case -18:
                                                            pc = 42;
                                                            continue;
                                                        case -17:
                                                            {
                                                                frame.execute(21);
                                                                if (frame.intResult == 0) {
                                                                    pc = 34;
                                                                    continue;
                                                                }
                                                                break step;
                                                            }
                                                        case -16:
                                                            {
                                                                frame.intArg = 1;
                                                                frame.execute(1);
                                                                frame.execute(16);
                                                                counter = frame.intResult;
                                                                break step;
                                                            }
                                                        case -15:
                                                            {
                                                                frame.intArg = counterMod;
                                                                frame.execute(14);
                                                                break step;
                                                            }
                                                        case -14:
                                                            return;
                                                        case -13:
                                                            pc = 1;
                                                            continue;
                                                        case -12:
                                                            pc = 27;
                                                            continue;
                                                        case -11:
                                                            {
                                                                frame.intArg = 2;
                                                                frame.execute(1);
                                                                frame.execute(2);
                                                                AbstractTtpService service = (AbstractTtpService) frame.objectResult;
                                                                frame.execute(2);
                                                                // The only assignment to deferredHandler in this
                                                                // class: the first object read is cast to the
                                                                // service and the second to Deferred, so a wrong
                                                                // type in either read throws ClassCastException
                                                                // before the field is written.
                                                                service.deferredHandler = (Deferred) frame.objectResult;
                                                                break step;
                                                            }
                                                        case -10:
                                                            // Cases -10, -9 and -8 do no work inside the switch
                                                            // and only pick an exit: break invokeSix goes to the
                                                            // six-argument call, break copyArg to the
                                                            // single-object copy, and the plain break to the
                                                            // handler construction just after the try.
                                                            break invokeSix;
                                                        case -9:
                                                            break copyArg;
                                                        case -8:
                                                            break;
                                                        case -7:
                                                            {
                                                                frame.intArg = 1;
                                                                frame.execute(1);
                                                                frame.execute(2);
                                                                Object source = frame.objectResult;
                                                                Object created;
                                                                try {
                                                                    // Passes the one object read from the frame to a
                                                                    // static method; its single parameter type decodes
                                                                    // from offset 1397 with length key 203, the same
                                                                    // inputs used for the second parameter of the
                                                                    // six-argument call below and the first parameter of
                                                                    // onBind's four-argument call.
                                                                    Object[] args = {source};
                                                                    byte[] localTable = encodedTable;
                                                                    byte classKey = (byte) localTable[23];
                                                                    int typeSeed = tableKey;
                                                                    Object[] classOut = new Object[1];
                                                                    decode(classKey, (short) (typeSeed | 0x420), 202, classOut);
                                                                    Class<?> targetClass = Class.forName((String) classOut[0]);
                                                                    byte methodKey = (byte) localTable[191];
                                                                    Object[] methodOut = new Object[1];
                                                                    decode(methodKey, 1034, (short) (typeSeed | 0xd3), methodOut);
                                                                    String methodName = (String) methodOut[0];
                                                                    Class[] paramTypes = new Class[1];
                                                                    byte typeKey = (byte) localTable[23];
                                                                    Object[] typeOut = new Object[1];
                                                                    decode(typeKey, 1397, 203, typeOut);
                                                                    paramTypes[0] = Class.forName((String) typeOut[0]);
                                                                    created = targetClass.getMethod(methodName, paramTypes).invoke(null, args);
                                                                } catch (Throwable error) {
                                                                    Throwable cause = error.getCause();
                                                                    if (cause != null) {
                                                                        throw cause;
                                                                    }
                                                                    throw error;
                                                                }
                                                                frame.objectArg = created;
                                                                frame.execute(3);
                                                                break step;
                                                            }
                                                        case -6:
                                                            {
                                                                frame.intArg = 1;
                                                                frame.execute(1);
                                                                frame.execute(2);
                                                                frame.objectArg = frame.objectResult;
                                                                frame.execute(3);
                                                                break step;
                                                            }
                                                        case -5:
                                                            {
                                                                Object created;
                                                                try {
                                                                    byte[] localTable = encodedTable;
                                                                    byte classKey = (byte) localTable[23];
                                                                    int typeSeed = tableKey;
                                                                    Object[] classOut = new Object[1];
                                                                    decode(classKey, (short) (typeSeed | 0x441), (short) (typeSeed | 0xc3),
                                                                            classOut);
                                                                    Class<?> targetClass = Class.forName((String) classOut[0]);
                                                                    byte methodKey = (byte) localTable[219];
                                                                    Object[] methodOut = new Object[1];
                                                                    decode(methodKey, 1072, 232, methodOut);
                                                                    // Static no-argument call whose result, of any type,
                                                                    // goes back to the frame as an object. With tableKey
                                                                    // 12 the class name decodes from offset 1101 with
                                                                    // length key 207, giving 30 characters, and the
                                                                    // method name from offset 1072 with length key 232,
                                                                    // giving 5.
                                                                    created = targetClass.getMethod((String) methodOut[0], null)
                                                                            .invoke(null, null);
                                                                } catch (Throwable error) {
                                                                    Throwable cause = error.getCause();
                                                                    if (cause != null) {
                                                                        throw cause;
                                                                    }
                                                                    throw error;
                                                                }
                                                                frame.objectArg = created;
                                                                frame.execute(3);
                                                                break step;
                                                            }
                                                        case -4:
                                                            {
                                                                int value;
                                                                try {
                                                                    byte[] localTable = encodedTable;
                                                                    byte classKey = (byte) localTable[190];
                                                                    Object[] classOut = new Object[1];
                                                                    // Integer-returning static no-argument call; the
                                                                    // class decodes from offset 1144 with length key
                                                                    // 216, giving 21 characters, and the method from
                                                                    // offset 1124 with length key 213, giving 24.
                                                                    decode(classKey, 1144, 216, classOut);
                                                                    Class<?> targetClass = Class.forName((String) classOut[0]);
                                                                    byte methodKey = (byte) localTable[219];
                                                                    Object[] methodOut = new Object[1];
                                                                    decode(methodKey, 1124, 213, methodOut);
                                                                    value = (Integer) targetClass.getMethod((String) methodOut[0],
                                                                            null).invoke(null, null);
                                                                } catch (Throwable error) {
                                                                    Throwable cause = error.getCause();
                                                                    if (cause != null) {
                                                                        throw cause;
                                                                    }
                                                                    throw error;
                                                                }
                                                                frame.intArg = value;
                                                                frame.execute(14);
                                                                break step;
                                                            }
                                                        case -3:
                                                            {
                                                                int value;
                                                                try {
                                                                    byte[] localTable = encodedTable;
                                                                    byte classKey = (byte) localTable[190];
                                                                    short classLength = (short) (tableKey | 0xc3);
                                                                    Object[] classOut = new Object[1];
                                                                    decode(classKey, 1184, classLength, classOut);
                                                                    Class<?> targetClass = Class.forName((String) classOut[0]);
                                                                    byte methodKey = (byte) localTable[219];
                                                                    Object[] methodOut = new Object[1];
                                                                    decode(methodKey, 1155, 225, methodOut);
                                                                    value = (Integer) targetClass.getMethod((String) methodOut[0],
                                                                            null).invoke(null, null);
                                                                } catch (Throwable error) {
                                                                    Throwable cause = error.getCause();
                                                                    if (cause != null) {
                                                                        throw cause;
                                                                    }
                                                                    throw error;
                                                                }
                                                                frame.intArg = value;
                                                                frame.execute(14);
                                                                break step;
                                                            }
                                                        case -2:
                                                            {
                                                                frame.intArg = 1;
                                                                frame.execute(1);
                                                                frame.execute(2);
                                                                frame.objectArg = ((AbstractTtpService) frame.objectResult).simpleName;
                                                                frame.execute(3);
                                                                break step;
                                                            }
                                                        case -1:
                                                            pc = 22;
                                                            continue;
                                                        default:
                                                            break step;
                                                    }
                                                } catch (Throwable caught) {
                                                    // A failure inside the switch itself jumps past all
                                                    // follow-up blocks straight to the shared range
                                                    // check at the end of the step.
                                                    stepFailure = caught;
                                                    break fail;
                                                }
                                                try {
                                                    frame.intArg = 2;
                                                    frame.execute(1);
                                                    frame.execute(2);
                                                    // The handler-building path reads the service first
                                                    // and a Continuation second; a wrong type in either
                                                    // read throws ClassCastException, which is caught
                                                    // into stepFailure.
                                                    AbstractTtpService service = (AbstractTtpService) frame.objectResult;
                                                    frame.execute(2);
                                                    Continuation continuation = (Continuation) frame.objectResult;
                                                    Object handler;
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = continuation;
                                                        args[0] = service;
                                                        // Same cache-then-load pattern as the constructor,
                                                        // here for a two-argument constructor taking the
                                                        // service and a Continuation; the load arguments are
                                                        // evaluated only when lookup returns null.
                                                        Object constructor = ReflectionCache.lookup(-2046554440);
                                                        if (constructor == null) {
                                                            constructor = ReflectionCache.load((KeyEvent.getMaxKeyCode() >> 16) + 20418,
                                                                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                                    56 - TextUtils.indexOf("", '0', 0, 0), 890429167,
                                                                    false, null,
                                                                    new Class[]{AbstractTtpService.class,
                                                                    Continuation.class});
                                                        }
                                                        handler = ((Constructor) constructor).newInstance(args);
                                                    } catch (Throwable error) {
                                                        Throwable cause = error.getCause();
                                                        if (cause != null) {
                                                            throw cause;
                                                        }
                                                        throw error;
                                                    }
                                                    frame.objectArg = handler;
                                                    // break storeResult skips the single-object copy and
                                                    // goes straight to the shared execute(3), since
                                                    // objectArg already holds the new handler.
                                                    break storeResult;
                                                } catch (Throwable caught) {
                                                    stepFailure = caught;
                                                    break failInner;
                                                }
                                            }
                                            // Reached only through break copyArg: the one object
                                            // read is put back as objectArg and then falls into
                                            // the shared execute(3).
                                            try {
                                                frame.intArg = 1;
                                                frame.execute(1);
                                                frame.execute(2);
                                                frame.objectArg = frame.objectResult;
                                            } catch (Throwable caught) {
                                                stepFailure = caught;
                                                break failInner;
                                            }
                                        }
                                        try {
                                            frame.execute(3);
                                            break step;
                                        } catch (Throwable caught) {
                                            stepFailure = caught;
                                            break failInner;
                                        }
                                    }
                                    Object first;
                                    Object second;
                                    Object third;
                                    Object fourth;
                                    int fifth;
                                    Object sixth;
                                    try {
                                        // Reads six values, five objects and one int in fifth
                                        // position, matching paramTypes below, where only index 4
                                        // is int.
                                        frame.intArg = 6;
                                        frame.execute(1);
                                        frame.execute(2);
                                        first = frame.objectResult;
                                        frame.execute(2);
                                        second = frame.objectResult;
                                        frame.execute(2);
                                        third = frame.objectResult;
                                        frame.execute(2);
                                        fourth = frame.objectResult;
                                        frame.execute(16);
                                        fifth = frame.intResult;
                                        frame.execute(2);
                                        sixth = frame.objectResult;
                                    } catch (Throwable caught) {
                                        stepFailure = caught;
                                        break failInner;
                                    }
                                    Object invoked;
                                    try {
                                        Object[] args = new Object[6];
                                        args[5] = sixth;
                                        args[4] = fifth;
                                        args[3] = fourth;
                                        args[2] = third;
                                        args[1] = second;
                                        args[0] = first;
                                        byte[] localTable = encodedTable;
                                        byte classKey = (byte) localTable[23];
                                        Object[] classOut = new Object[1];
                                        // The class name decodes from offset 1443 with length key
                                        // 208, the same inputs as onBind's case -7, so both call
                                        // static methods on one class. The method-name offset is
                                        // table[190] OR 0x3e8 and its length key is that offset
                                        // AND 0xe0.
                                        decode(classKey, 1443, 208, classOut);
                                        Class<?> targetClass = Class.forName((String) classOut[0]);
                                        byte methodKey = (byte) localTable[190];
                                        short methodOffset = (short) (methodKey | 0x3e8);
                                        Object[] methodOut = new Object[1];
                                        decode(methodKey, methodOffset, (short) (methodOffset & 0xe0), methodOut);
                                        String methodName = (String) methodOut[0];
                                        Class[] paramTypes = new Class[6];
                                        byte firstTypeKey = (byte) localTable[23];
                                        int typeSeed = tableKey;
                                        Object[] firstTypeOut = new Object[1];
                                        decode(firstTypeKey, 1009, (short) (typeSeed | 0xc0), firstTypeOut);
                                        paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                        byte secondTypeKey = (byte) localTable[23];
                                        Object[] secondTypeOut = new Object[1];
                                        decode(secondTypeKey, 1397, 203, secondTypeOut);
                                        paramTypes[1] = Class.forName((String) secondTypeOut[0]);
                                        byte thirdTypeKey = (byte) localTable[23];
                                        Object[] thirdTypeOut = new Object[1];
                                        decode(thirdTypeKey, 977, (short) (typeSeed | 0xc0), thirdTypeOut);
                                        paramTypes[2] = Class.forName((String) thirdTypeOut[0]);
                                        byte fourthTypeKey = (byte) localTable[23];
                                        Object[] fourthTypeOut = new Object[1];
                                        decode(fourthTypeKey, 1364, (short) (typeSeed | 0xc3), fourthTypeOut);
                                        paramTypes[3] = Class.forName((String) fourthTypeOut[0]);
                                        paramTypes[4] = int.class;
                                        Object[] sixthTypeOut = new Object[1];
                                        // The last parameter type decodes from tableKey, offset
                                        // 1335 and length key tableKey | 0xd1, the same inputs as
                                        // the last parameter type in onBind's case -7 and
                                        // onDestroy's case -11.
                                        decode((byte) typeSeed, 1335, (short) (typeSeed | 0xd1), sixthTypeOut);
                                        paramTypes[5] = Class.forName((String) sixthTypeOut[0]);
                                        invoked = targetClass.getMethod(methodName, paramTypes).invoke(null, args);
                                    } catch (Throwable error) {
                                        // The cause is unwrapped inside its own try so that the
                                        // unwrapped throwable, rather than the reflective wrapper,
                                        // becomes stepFailure and still passes through the range
                                        // check instead of escaping the method.
                                        try {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        } catch (Throwable rethrown) {
                                            stepFailure = rethrown;
                                            break fail;
                                        }
                                    }
                                    try {
                                        frame.objectArg = invoked;
                                        frame.execute(3);
                                        break step;
                                    } catch (Throwable caught) {
                                        stepFailure = caught;
                                    }
                                }
                            }
                            // Guarded region for onCreate: failures at steps 36 to 38 (next 37 to
                            // 39) are handed over through execute(31) and resume at step 35; any
                            // other failure leaves onCreate.
                            if (next < 37 || next > 39) {
                                throw stepFailure;
                            }
                            frame.objectArg = stepFailure;
                            frame.execute(31);
                            // continue skips pc = next, so execution resumes at step 35 rather
                            // than at the step after the failure.
                            pc = 35;
                            continue;
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the binder Android hands to clients by running a program over a frame holding this
     * service and the intent; case -12 returns objectResult cast to IBinder after execute(12).
     * Case -8 hands the stub built by the constructor to the frame, and case -5 builds another
     * object from the service and a Continuation through ReflectionCache. Every case that produces
     * a value leaves the switch through one of two tails: objects through execute(3), ints through
     * execute(14).
     */
    @Override
    public IBinder onBind(Intent intent) {
        try {
            // The intent is not used anywhere else in this method, so the program reaches it only
            // through this frame.
            InvocationFrame frame = new InvocationFrame(this, intent);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            Object[] programOut = new Object[1];
            // Program decode: offset 1619 and length key 131 give 106 characters read from table
            // bytes 359 to 463.
            decode(key, 1619, 131, programOut);
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                // run labels the outer loop so that reflective failures in cases -7, -4 and -3 can
                // abandon the program with break run.
                run: while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        step: {
                            int value;
                            storeInt: {
                                Object result;
                                switch (frame.execute(opcodes[pc])) {
                                    case -17:
                                        pc = 21;
                                        continue;
                                    case -16:
                                        pc = 33;
                                        continue;
                                    case -15:
                                        {
                                            frame.execute(18);
                                            if (frame.intResult == 0) {
                                                // A zero intResult from execute(18) jumps to step
                                                // 32; any other value continues to next.
                                                pc = 32;
                                                continue;
                                            }
                                            break step;
                                        }
                                    case -14:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(16);
                                            counterMod = frame.intResult;
                                            break step;
                                        }
                                    case -13:
                                        value = counter;
                                        // break storeInt skips the object tail and goes to the int
                                        // hand-over; value is assigned on both paths that reach
                                        // it, from counter here and from the (int, int) call in
                                        // case -3.
                                        break storeInt;
                                    case -12:
                                        {
                                            frame.execute(12);
                                            // A null objectResult is returned as a null binder,
                                            // while a non-IBinder object throws
                                            // ClassCastException, which leaves onBind because this
                                            // loop has no per-step catch.
                                            return (IBinder) frame.objectResult;
                                        }
                                    case -11:
                                        pc = 1;
                                        continue;
                                    case -10:
                                        pc = 23;
                                        continue;
                                    case -9:
                                    // Cases -9 and -6 share one body: one object is read and
                                    // handed straight back through the object tail.
                                    case -6:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(2);
                                            result = frame.objectResult;
                                            break;
                                        }
                                    case -8:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(2);
                                            // Reads the final stub field, built in the
                                            // constructor, off the service the frame supplies, so
                                            // every run of this case on one instance yields that
                                            // same object.
                                            result = ((AbstractTtpService) frame.objectResult).stub;
                                            break;
                                        }
                                    case -7:
                                        {
                                            frame.intArg = 4;
                                            frame.execute(1);
                                            frame.execute(2);
                                            Object first = frame.objectResult;
                                            frame.execute(2);
                                            Object second = frame.objectResult;
                                            frame.execute(16);
                                            int third = frame.intResult;
                                            frame.execute(2);
                                            Object fourth = frame.objectResult;
                                            try {
                                                Object[] args = new Object[4];
                                                args[3] = fourth;
                                                args[2] = third;
                                                args[1] = second;
                                                args[0] = first;
                                                byte[] localTable = encodedTable;
                                                byte classKey = (byte) localTable[23];
                                                Object[] classOut = new Object[1];
                                                decode(classKey, 1443, 208, classOut);
                                                Class<?> targetClass = Class.forName((String) classOut[0]);
                                                byte methodKey = (byte) localTable[44];
                                                Object[] methodOut = new Object[1];
                                                // The method-name offset is table[44] OR 0x583 with
                                                // length key 218, giving 19 characters; the
                                                // parameter types repeat decode inputs used in
                                                // onCreate's six-argument call.
                                                decode(methodKey, (short) (methodKey | 0x583), 218, methodOut);
                                                String methodName = (String) methodOut[0];
                                                Class[] paramTypes = new Class[4];
                                                byte firstTypeKey = (byte) localTable[23];
                                                Object[] firstTypeOut = new Object[1];
                                                decode(firstTypeKey, 1397, 203, firstTypeOut);
                                                paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                                byte secondTypeKey = (byte) localTable[23];
                                                int typeSeed = tableKey;
                                                Object[] secondTypeOut = new Object[1];
                                                decode(secondTypeKey, 1364, (short) (typeSeed | 0xc3), secondTypeOut);
                                                paramTypes[1] = Class.forName((String) secondTypeOut[0]);
                                                paramTypes[2] = int.class;
                                                Object[] fourthTypeOut = new Object[1];
                                                decode((byte) typeSeed, 1335, (short) (typeSeed | 0xd1), fourthTypeOut);
                                                paramTypes[3] = Class.forName((String) fourthTypeOut[0]);
                                                result = targetClass.getMethod(methodName, paramTypes).invoke(null, args);
                                                break;
                                            } catch (Throwable caught) {
                                                failure = caught;
                                                break run;
                                            }
                                        }
                                    case -5:
                                        {
                                            frame.intArg = 2;
                                            frame.execute(1);
                                            frame.execute(2);
                                            AbstractTtpService service = (AbstractTtpService) frame.objectResult;
                                            frame.execute(2);
                                            Continuation continuation = (Continuation) frame.objectResult;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = continuation;
                                                args[0] = service;
                                                Object constructor = ReflectionCache.lookup(1254274817);
                                                if (constructor == null) {
                                                    long uptimeMillis = SystemClock.uptimeMillis();
                                                    // On a cache miss, the first load argument subtracts
                                                    // the sign of SystemClock.uptimeMillis(), computed
                                                    // as -1, 0 or 1; the remaining numbers and the
                                                    // (service, Continuation) type list are passed as
                                                    // they stand.
                                                    constructor = ReflectionCache.load(20357
                                                            - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                            (char) View.MeasureSpec.getSize(0),
                                                            62 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                            -103520426, false, null,
                                                            new Class[]{AbstractTtpService.class, Continuation.class});
                                                }
                                                result = ((Constructor) constructor).newInstance(args);
                                                break;
                                            } catch (Throwable error) {
                                                Throwable cause = error.getCause();
                                                if (cause != null) {
                                                    // A failure while constructing is thrown out of the
                                                    // step rather than through break run; with no
                                                    // per-step catch, it leaves onBind through the outer
                                                    // catch and rethrow.
                                                    throw cause;
                                                }
                                                throw error;
                                            }
                                        }
                                    case -4:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(16);
                                            int argument = frame.intResult;
                                            float converted;
                                            try {
                                                // Reads one int and passes it, boxed, to a static
                                                // (int) method whose Float result goes back through
                                                // floatArg and execute(34). The class decodes from
                                                // offset 1478 with length key 214, giving 23
                                                // characters, and the method from offset 1456 with
                                                // length key tableKey | 0xd3, which is 223 for
                                                // tableKey 12, giving 14.
                                                Object[] args = {argument};
                                                byte[] localTable = encodedTable;
                                                byte classKey = (byte) localTable[190];
                                                Object[] classOut = new Object[1];
                                                decode(classKey, 1478, 214, classOut);
                                                Class<?> targetClass = Class.forName((String) classOut[0]);
                                                byte methodKey = (byte) localTable[496];
                                                short methodLength = (short) (tableKey | 0xd3);
                                                Object[] methodOut = new Object[1];
                                                decode(methodKey, 1456, methodLength, methodOut);
                                                converted = (Float) targetClass.getMethod((String) methodOut[0], int.class)
                                                        .invoke(null, args);
                                            } catch (Throwable caught) {
                                                failure = caught;
                                                break run;
                                            }
                                            frame.floatArg = converted;
                                            frame.execute(34);
                                            break step;
                                        }
                                    case -3:
                                        {
                                            frame.intArg = 2;
                                            frame.execute(1);
                                            frame.execute(16);
                                            int first = frame.intResult;
                                            frame.execute(16);
                                            int second = frame.intResult;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = second;
                                                args[0] = first;
                                                byte[] localTable = encodedTable;
                                                byte classKey = (byte) localTable[190];
                                                short classLength = (short) (tableKey | 0xd0);
                                                Object[] classOut = new Object[1];
                                                decode(classKey, 1514, classLength, classOut);
                                                Class<?> targetClass = Class.forName((String) classOut[0]);
                                                byte methodKey = (byte) localTable[496];
                                                Object[] methodOut = new Object[1];
                                                decode(methodKey, 1498, 216, methodOut);
                                                value = (Integer) targetClass.getMethod((String) methodOut[0], int.class, int.class)
                                                        .invoke(null, args);
                                                break storeInt;
                                            } catch (Throwable caught) {
                                                failure = caught;
                                                break run;
                                            }
                                        }
                                    case -2:
                                        {
                                            frame.intArg = 1;
                                            frame.execute(1);
                                            frame.execute(2);
                                            result = ((AbstractTtpService) frame.objectResult).simpleName;
                                            break;
                                        }
                                    case -1:
                                        pc = 18;
                                        continue;
                                    default:
                                        break step;
                                }
                                // Object tail: every case that ended with a plain break has set
                                // result, which is handed over here with execute(3).
                                frame.objectArg = result;
                                frame.execute(3);
                                break step;
                            }
                            // Int tail, reached only through break storeInt; the value goes to the
                            // frame with execute(14) before pc advances.
                            frame.intArg = value;
                            frame.execute(14);
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs a program with an empty frame, holding no service or arguments, and returns only
     * through case -4; the program can still read and write the shared counter and counterMod
     * statics and branch on execute(18) and execute(23).
     */
    private static void getAidlRpcRawMessageHandler$annotations() {
        try {
            // No service is placed in this frame, and no case here reads a service back from it.
            InvocationFrame frame = new InvocationFrame();
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            Object[] programOut = new Object[1];
            // Program decode: offset 1705 and length key 150 give 87 characters read from table
            // bytes 273 to 358.
            decode(key, 1705, 150, programOut);
            int pc = 0;
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        pc = 0;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    while (true) {
                        int next = pc + 1;
                        try {
                            switch (frame.execute(opcodes[pc])) {
                                case -12:
                                    pc = 24;
                                    continue;
                                case -11:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        pc = 19;
                                        // pc is set to 19 first and overwritten only on a match,
                                        // so intResult 1 goes to step 6 and anything else to step
                                        // 19.
                                        if (state != 0 && state == 1) {
                                            pc = 6;
                                        }
                                        continue;
                                    }
                                case -10:
                                    {
                                        frame.execute(12);
                                        throw (Throwable) frame.objectResult;
                                    }
                                case -9:
                                    pc = 25;
                                    continue;
                                case -8:
                                    pc = 27;
                                    continue;
                                case -7:
                                    {
                                        frame.execute(18);
                                        if (frame.intResult == 0) {
                                            pc = 17;
                                            continue;
                                        }
                                        break;
                                    }
                                case -6:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        counterMod = frame.intResult;
                                        break;
                                    }
                                case -5:
                                    {
                                        frame.intArg = counter;
                                        frame.execute(14);
                                        break;
                                    }
                                case -4:
                                    return;
                                case -3:
                                    pc = 1;
                                    continue;
                                case -2:
                                    pc = 8;
                                    continue;
                                case -1:
                                    pc = 2;
                                    continue;
                                default:
                                    break;
                            }
                            pc = next;
                        } catch (Throwable caught) {
                            // Failures at steps 19 to 23 (next 20 to 24) resume at step 18 after
                            // execute(31) receives them; others leave the method.
                            if (next < 20 || next > 24) {
                                throw caught;
                            }
                            frame.objectArg = caught;
                            frame.execute(31);
                            pc = 18;
                        }
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the raw message handler through a program run on a frame holding this service. Case
     * -2 hands deferredHandler to the frame, and case -7 calls a no-argument instance method on an
     * object read from the frame and passes back what it returns. Case -11 is the only normal
     * exit, returning objectResult after execute(12). There is no per-step catch, so a throwable
     * from execute leaves the method, while a reflective failure in case -7 ends the program and
     * is unwrapped at the tail.
     */
    private final Object getAidlRpcRawMessageHandler() {
        try {
            InvocationFrame frame = new InvocationFrame(this);
            byte[] table = encodedTable;
            byte key = (byte) table[475];
            short length = (short) table[810];
            Object[] programOut = new Object[1];
            // The program length key is table[810] read as a signed byte, so this program has 237
            // minus that byte characters, between 110 and 365, read from table byte 4 onward.
            decode(key, 1974, length, programOut);
            String program = (String) programOut[0];
            byte argumentKey = (byte) table[242];
            short argumentOffset = (short) (argumentKey | 0x6b4);
            Object[] argumentOut = new Object[1];
            decode(argumentKey, argumentOffset, (short) (argumentOffset & 0x1ed), argumentOut);
            String programArg = (String) argumentOut[0];
            Throwable failure;
            load: {
                Object[] parts;
                try {
                    Object[] splitArgs = {programArg};
                    int seed = tableKey;
                    byte classKey = (byte) seed;
                    Object[] classOut = new Object[1];
                    decode(classKey, (short) (classKey | 0x6f2), (short) (seed | 0xd1), classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[203];
                    short methodOffset = (short) (methodKey | 0x6ec);
                    Object[] methodOut = new Object[1];
                    decode(methodKey, methodOffset, (short) (methodOffset & 0x1f8), methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte typeKey = (byte) seed;
                    Object[] typeOut = new Object[1];
                    decode(typeKey, (short) (typeKey | 0x6f2), (short) (seed | 0xd1), typeOut);
                    paramTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) targetClass.getMethod(methodName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break load;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                run: while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int opcode;
                        try {
                            Object[] parseArgs = {part};
                            int partSeed = tableKey;
                            Object[] parserOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte[] localTable = encodedTable;
                            byte parseKey = (byte) localTable[52];
                            Object[] parseOut = new Object[1];
                            decode(parseKey, (short) (parseKey | 0x6db), 230, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] paramTypes = new Class[1];
                            byte typeKey = (byte) partSeed;
                            Object[] typeOut = new Object[1];
                            decode(typeKey, (short) (typeKey | 0x6f2), (short) (partSeed | 0xd1), typeOut);
                            paramTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            Object[] valueClassOut = new Object[1];
                            decode((byte) partSeed, 1771, (short) (partSeed | 0xd0), valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            byte getterKey = (byte) localTable[37];
                            Object[] getterOut = new Object[1];
                            decode(getterKey, 1749, 229, getterOut);
                            opcode = (Integer) valueClass.getMethod((String) getterOut[0], null).invoke(parsed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = opcode;
                        index++;
                        continue;
                    }
                    // Runs the decoded opcode program on the frame.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        step: {
                            Object result;
                            int value;
                            switch (frame.execute(opcodes[pc])) {
                                case -27:
                                    pc = 52;
                                    continue;
                                case -26:
                                    {
                                        frame.execute(23);
                                        int state = frame.intResult;
                                        // next = 7 turns break step into a jump to step 7;
                                        // intResult 1 goes to step 10 instead.
                                        next = 7;
                                        if (state != 0 && state == 1) {
                                            pc = 10;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -25:
                                    pc = 18;
                                    continue;
                                case -24:
                                    pc = 51;
                                    continue;
                                case -23:
                                    {
                                        // Cases -23 and -20 both test execute(21) but jump to
                                        // different steps, 50 and 41, on a zero result; case -15
                                        // does the same with execute(18) and step 31.
                                        frame.execute(21);
                                        if (frame.intResult == 0) {
                                            pc = 50;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -22:
                                    pc = 20;
                                    continue;
                                case -21:
                                    pc = 42;
                                    continue;
                                case -20:
                                    {
                                        frame.execute(21);
                                        if (frame.intResult == 0) {
                                            pc = 41;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -19:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        // This program both writes and reads the shared statics:
                                        // -19 and -14 store into counter and counterMod, while -18
                                        // and -13 hand counterMod and counter to the frame.
                                        counter = frame.intResult;
                                        break step;
                                    }
                                case -18:
                                    {
                                        value = counterMod;
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break step;
                                    }
                                case -17:
                                    pc = 1;
                                    continue;
                                case -16:
                                    pc = 32;
                                    continue;
                                case -15:
                                    {
                                        frame.execute(18);
                                        if (frame.intResult == 0) {
                                            pc = 31;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -14:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(16);
                                        counterMod = frame.intResult;
                                        break step;
                                    }
                                case -13:
                                    {
                                        value = counter;
                                        frame.intArg = value;
                                        frame.execute(14);
                                        break step;
                                    }
                                case -12:
                                    pc = 10;
                                    continue;
                                case -11:
                                    {
                                        frame.execute(12);
                                        return frame.objectResult;
                                    }
                                case -10:
                                    pc = 24;
                                    continue;
                                case -9:
                                    pc = 43;
                                    continue;
                                case -8:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        result = frame.objectResult;
                                        break;
                                    }
                                case -7:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        Object source = frame.objectResult;
                                        try {
                                            byte[] localTable = encodedTable;
                                            byte classKey = (byte) localTable[23];
                                            short classOffset = (short) (tableKey | 0x6c2);
                                            Object[] classOut = new Object[1];
                                            decode(classKey, classOffset, 210, classOut);
                                            Class<?> targetClass = Class.forName((String) classOut[0]);
                                            byte methodKey = (byte) localTable[219];
                                            Object[] methodOut = new Object[1];
                                            decode(methodKey, 1716, 225, methodOut);
                                            // Invoking with source as the receiver means an
                                            // instance method of the decoded class. With tableKey
                                            // 12 the class name decodes from offset 1742 with
                                            // length key 210, giving 27 characters, and the method
                                            // name from offset 1716 with length key 225, giving
                                            // 12.
                                            result = targetClass.getMethod((String) methodOut[0], null).invoke(source, null);
                                            break;
                                        } catch (Throwable caught) {
                                            failure = caught;
                                            break run;
                                        }
                                    }
                                case -6:
                                    pc = 33;
                                    continue;
                                case -5:
                                    pc = 53;
                                    continue;
                                case -4:
                                    pc = 55;
                                    continue;
                                case -3:
                                    {
                                        // A conditional jump on execute(5): a zero intResult sends
                                        // the program to step 6.
                                        frame.execute(5);
                                        if (frame.intResult == 0) {
                                            pc = 6;
                                            continue;
                                        }
                                        break step;
                                    }
                                case -2:
                                    {
                                        frame.intArg = 1;
                                        frame.execute(1);
                                        frame.execute(2);
                                        // deferredHandler is null until onCreate's program assigns
                                        // it, and that null would be handed to the frame as it is.
                                        result = ((AbstractTtpService) frame.objectResult).deferredHandler;
                                        break;
                                    }
                                case -1:
                                    pc = 13;
                                    continue;
                                default:
                                    break step;
                            }
                            // Object tail shared by cases -8, -7 and -2, each of which leaves the
                            // switch with result set.
                            frame.objectArg = result;
                            frame.execute(3);
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates the message handler used by this service.
     */
    public abstract Object createMessageHandler(Continuation<? super Object> continuation);

    /**
     * Throws the given Throwable unchanged, without wrapping: the cast to the type variable T is
     * unchecked and disappears at run time, and because T appears only in the throws clause, the
     * compiler infers an unchecked type at each call site, so checked exceptions need no
     * declaration. It never returns; the RuntimeException return type exists so callers can write
     * throw rethrow(x) and have the compiler treat that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
