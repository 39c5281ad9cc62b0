/*
 * Runs a one-shot timeout: run() schedules a TimerTask on the object's own Timer, and after
 * delayMillis the timer's thread calls host.onTimeout(). If scheduling throws
 * IllegalStateException, run decodes a method name and calls that no-argument Throwable method on
 * the exception by reflection. The decode helper remaps a character table and derives a grid size
 * through methods looked up in ReflectionCache, then decodes pairs of characters on that grid and
 * XORs the result. Throwables from these steps leave unchecked through rethrow, and each instance
 * registers with ThreadRegistry when created.
 */
package com.s.session;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.PairCipherState;
import com.s.reflect.ReflectionCache;
import com.s.registry.ThreadRegistry;
import com.s.tracking.ThreadHandle;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public final class TimeoutThread extends Thread {
    /**
     * Source grid for the pair decoder; decode maps each entry through a reflective helper before
     * using it.
     */
    private static char[] alphabet = {};
    /**
     * decode maps this value through the same helper to get the grid width.
     */
    private static char seedChar = '\u9d47';

    /**
     * new Timer() starts its background thread at once, but nothing is scheduled until run(), so
     * the delay counts from when this thread runs rather than from construction.
     */
    public TimeoutThread(long delayMillis, TimeoutListener host) {
        this.delayMillis = delayMillis;
        this.host = host;
        this.timer = new Timer();
    }

    @Override
    public final void run() {
        try {
            try {
                TimeoutThread self = this;
                // Timer.schedule throws IllegalStateException if the timer was cancelled or the
                // task was already scheduled, and the catch below handles that case.
                this.timer.schedule(new TimerTask() {
                    public static int callCount;
                    public static int cachedUptime;

                    @Override
                    public final void run() {
                        self.host.onTimeout();
                    }

                    // Refreshes cachedUptime only when callCount is a multiple of 7970896. The
                    // first call (count 0) reads the clock, and the next 7970895 calls return the
                    // cached, int-truncated value.
                    public static int sampleUptime() {
                        int count = callCount;
                        int remainder = count % 7970896;
                        callCount = count + 1;
                        if (remainder != 0) {
                            return cachedUptime;
                        }
                        return cachedUptime = (int) SystemClock.uptimeMillis();
                    }
                }, this.delayMillis);
                // run() ends here; the callback arrives later on the Timer's thread, not this one.
                return;
            } catch (IllegalStateException e) {
                try {
                    byte offset = (byte) (ExpandableListView.getPackedPositionGroup(0L) + 48);
                    // A touch slop under 256 shifts to 0, so the name length is 10.
                    int length = (ViewConfiguration.getTouchSlop() >> 8) + 10;
                    Object[] out = new Object[1];
                    decode("", offset, length, out);
                    // getMethod with a null parameter array finds the no-argument method. invoke
                    // wraps anything that method throws in InvocationTargetException, which the
                    // catch unwraps.
                    Throwable.class.getMethod((String) out[0], null).invoke(e, null);
                    return;
                } catch (Throwable failure) {
                    // Reflective failures carry the underlying exception as their cause, so the
                    // cause is thrown in place of the wrapper.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave run(), which declares none.
            throw rethrow(thrown);
        }
    }

    // Decodes an obfuscated string into out[0].
    private static void decode(String encoded, byte offset, int length, Object[] out) {
        try {
            char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            // Holds the current pair, its position, and the row and column fields that the
            // branches below read.
            PairCipherState state = new PairCipherState();
            char[] table = alphabet;
            Throwable error;
            decoding: {
                // A null alphabet skips remapping, and the table is used as it is.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char tableChar = table[index];
                        char mappedChar;
                        try {
                            Object[] args = {(int) tableChar};
                            // One helper, cached under a single id, maps both the alphabet entries
                            // and the seed; load runs only when lookup returns null.
                            Object method = ReflectionCache.lookup(-1382891587);
                            if (method == null) {
                                int methodId = (ViewConfiguration.getFadingEdgeLength() >> 16) + 82449;
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                method = ReflectionCache.load(methodId,
                                        (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                        + 38778), Gravity.getAbsoluteGravity(0, 0) + 21, 511995882, false, "",
                                        new Class[]{int.class});
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            // Any helper failure leaves the labelled block and goes to the shared
                            // error path after it.
                            break decoding;
                        }
                        mapped[index] = mappedChar;
                    }
                    table = mapped;
                }
                char seed = seedChar;
                char gridSize;
                try {
                    Object[] args = {(int) seed};
                    Object method = ReflectionCache.lookup(-1382891587);
                    gridSize = (Character) ((Method) (method == null
                            ? ReflectionCache.load(82449 - Color.red(0),
                            (char) (TextUtils.getTrimmedLength("") + 38778), TextUtils.indexOf("", "") + 21, 511995882,
                            false, "", new Class[]{int.class}) : method)).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break decoding;
                }
                // length comes from the caller rather than input.length, and input must hold at
                // least that many characters.
                char[] decoded = new char[length];
                int pairLength;
                // An odd length leaves a final unpaired character that is only shifted back by
                // offset; for example, length 7 decodes pairs 0 to 5 and sets decoded[6] to
                // input[6] - offset.
                if (length % 2 != 0) {
                    pairLength = length - 1;
                    decoded[pairLength] = (char) (input[pairLength] - offset);
                } else {
                    pairLength = length;
                }
                if (pairLength > 1) {
                    state.position = 0;
                    while (state.position < pairLength) {
                        state.first = input[state.position];
                        state.second = input[state.position + 1];
                        // Two equal characters are not looked up in the grid; each is only shifted
                        // back by offset.
                        if (state.first == state.second) {
                            decoded[state.position] = (char) (state.first - offset);
                            decoded[state.position + 1] = (char) (state.second - offset);
                        } else {
                            int computedColumn;
                            try {
                                // The same state object fills every Object slot, and the grid size
                                // fills each int slot, in the helper's declared parameter order.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridSize;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridSize;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridSize;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.lookup(-367373281);
                                if (method == null) {
                                    method = ReflectionCache.load(63931
                                            - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                            (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
                                            TextUtils.getTrimmedLength("") + 32, 1493992520, false, "",
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                computedColumn = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decoding;
                            }
                            // When the helper's result equals the second column, a second helper
                            // supplies the first index, and the second is read row-major as
                            // secondRow * gridSize + secondColumn.
                            if (computedColumn == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridSize;
                                    args[8] = state;
                                    args[7] = (int) gridSize;
                                    args[6] = (int) gridSize;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridSize;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.lookup(858847336);
                                    if (method == null) {
                                        method = ReflectionCache.load(36931 - AndroidCharacter.getMirror('0'),
                                                (char) (TextUtils.indexOf("", '0', 0, 0) + 1), 34 - Color.red(0),
                                                -2144982977, false, "",
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decoding;
                                }
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                decoded[state.position] = table[firstIndex];
                                decoded[state.position + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: both columns move one to the left, and adding gridSize
                                // - 1 before the modulo wraps column 0 to the last column; with
                                // gridSize 5, column 0 becomes 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                decoded[state.position] = table[firstIndex];
                                decoded[state.position + 1] = table[secondIndex];
                            } else {
                                // Otherwise each character takes the other's column in its own
                                // row; with gridSize 5, rows 1 and 3 with columns 2 and 4 give
                                // indices 1*5+4 = 9 and 3*5+2 = 17.
                                int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                decoded[state.position] = table[firstIndex];
                                decoded[state.position + 1] = table[secondIndex];
                            }
                        }
                        // Steps by a whole pair; pairLength is even, so the loop never reads past
                        // the last paired character.
                        state.position += 2;
                    }
                }
                // The XOR with 0x359a covers every character, including the unpaired last one and
                // pairs handled by the equal-character branch.
                for (int index = 0; index < length; index++) {
                    decoded[index] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Reached only through break decoding; a wrapped cause, such as one from
            // Method.invoke, is thrown instead of its wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site, so the compiler accepts throwing any Throwable; the cast
        // is erased and the original object propagates. The RuntimeException return type lets
        // callers write throw rethrow(e) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Field initializers run before the constructor body, so the thread registers before
     * delayMillis, host and timer are set.
     */
    private final ThreadHandle binder = ThreadRegistry.register(this);

    private long delayMillis;

    /**
     * Read by the scheduled task, so onTimeout runs on the Timer's thread.
     */
    TimeoutListener host;

    /**
     * Each instance has its own Timer, whose background thread delivers the callback.
     */
    Timer timer;
}
