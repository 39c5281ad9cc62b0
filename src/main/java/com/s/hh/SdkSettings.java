/*
 * Holds a label and a ProcessKey, both built in the constructor from strings produced by a static
 * decode routine, plus an accessor that returns the key while stepping two static counters. decode
 * maps a sequence of codes through the shared character table, taking the codes in reverse order
 * and subtracting a fixed shift, and it does this under DecodeState's shared lock because the loop
 * index and length live in DecodeState's fields.
 */
package com.s.hh;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.s.process.ProcessIds;
import com.s.process.ProcessKey;
import com.sdk.cipher.DecodeState;

public final class SdkSettings {
    private static boolean decodeFromChars = true;
    private static int flowCounter;
    private static int flowState = 1;
    private static char[] charTable = {};
    private static boolean decodeFromBytes = true;
    private static int charShift = 86;
    private final String label;
    private ProcessKey state;

    public SdkSettings() {
        // Shifting the double-tap timeout right by 16 bits gives 0 for any timeout below 65536 ms,
        // so the offset is then 127.
        int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 127;
        Object[] result = new Object[1];
        decode(null, null, offset, "", result);
        label = ((String) result[0]).intern();
        int nameOffset = 127 - KeyEvent.normalizeMetaState(0);
        Object[] nameResult = new Object[1];
        decode(null, null, nameOffset, "", nameResult);
        String name = ((String) nameResult[0]).intern();
        state = new ProcessKey(ProcessIds.next(), name);
    }

    public final ProcessKey getState() {
        int zero = 2 % 2;
        // Each call sets flowState = (flowCounter + 107) % 128, then flowCounter = (flowState +
        // 37) % 128. From flowCounter 0: next is 107, flowState is 107, following is 144 and
        // flowCounter becomes 16. Because 144 is even, the key is returned.
        int next = flowCounter + 107;
        int current = flowState = next % 128;
        int parity = next % 2;
        ProcessKey result = state;
        int following = current + 37;
        flowCounter = following % 128;
        if (following % 2 != 0) {
            // Throwing null raises a NullPointerException when following is odd.
            throw null;
        }
        return result;
    }

    // Decodes a string from byte, char or int codes through the shared character table.
    private static void decode(int[] options, String alerts, int occurrences, String fallback, Object[] out) {
        try {
            // Whichever of these inputs is null stays null; only the array the chosen branch reads
            // has to be non-null.
            byte[] byteCodes = (byte[]) (fallback != null ? fallback.getBytes("") : fallback);
            char[] charCodes = (char[]) (alerts != null ? alerts.toCharArray() : alerts);
            Object lock = DecodeState.lock;
            String decoded;
            synchronized (lock) {
                char[] table = charTable;
                int shift = charShift;
                // Nothing shown assigns the branch flags, so with decodeFromBytes starting true,
                // the byte branch is the one taken. For codes [a, b], character 0 is table[b +
                // occurrences] - 86. The char and int branches subtract occurrences instead of
                // adding it.
                if (decodeFromBytes) {
                    char[] optionAsArray = new char[DecodeState.length = byteCodes.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        optionAsArray[DecodeState.index] = (char) (table[byteCodes[DecodeState.length - 1 - DecodeState.index] + occurrences] - shift);
                        DecodeState.index++;
                    }
                    decoded = new String(optionAsArray);
                } else if (decodeFromChars) {
                    char[] optionAsArray = new char[DecodeState.length = charCodes.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        optionAsArray[DecodeState.index] = (char) (table[charCodes[DecodeState.length - 1 - DecodeState.index] - occurrences] - shift);
                        DecodeState.index++;
                    }
                    decoded = new String(optionAsArray);
                } else {
                    char[] optionAsArray = new char[DecodeState.length = options.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        optionAsArray[DecodeState.index] = (char) (table[options[DecodeState.length - 1 - DecodeState.index] - occurrences] - shift);
                        DecodeState.index++;
                    }
                    decoded = new String(optionAsArray);
                }
            }
            out[0] = decoded;
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions from getBytes, is rethrown unchanged
            // without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable escapes even though no checked
     * exception is declared. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
