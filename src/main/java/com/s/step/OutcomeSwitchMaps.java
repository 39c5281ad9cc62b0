/*
 * Builds two int tables when the class is loaded, indexed by the integer that a decoded Enum
 * method returns for CvmType and OutcomeType constants. The tables store case numbers 1 to 4 for
 * four CVM constants and 1 to 5 for five outcome constants; entries for unlisted constants stay 0.
 * OutcomeStep switches on these numbers. The method name comes from decrypt, which reads the key
 * chars that initKeys sets, so the static block calls initKeys before decrypting. A failure
 * anywhere else escapes the static block and makes class initialization fail, so later uses of the
 * class fail too.
 */
package com.s.step;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.CipherState;
import com.zaldanix.results.CvmType;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.s.reflect.ReflectionCache;

import java.lang.reflect.Method;

// Switch tables that map the kernel's outcome enums to case numbers.
final class OutcomeSwitchMaps {
    /**
     * Zero until initKeys runs; decrypt reads all four, so decoding before initKeys uses zero
     * keys.
     */
    private static char secondMix;
    private static char secondKey;
    private static char firstMix;
    private static char firstKey;
    /**
     * Each table is sized to its enum's constant count and filled once in the static block below.
     */
    static final int[] CVM_MAP;
    static final int[] STATUS_MAP;

    static {
        try {
            // Must precede decrypt so the rounds use the assigned keys rather than zeros.
            initKeys();
            // The decoded length is 7 less a value shifted from the long-press timeout; the
            // decoded string names the method invoked on each constant below.
            int length = 7 - (ViewConfiguration.getLongPressTimeout() >> 16);
            Object[] out = new Object[1];
            decrypt(length, "", out);
            String methodName = (String) out[0];
            CVM_MAP = new int[CvmType.values().length];
            // Each constant sits in its own try, so a NoSuchFieldError for one constant leaves its
            // entry 0 and the rest are still filled.
            try {
                CvmType cvm = CvmType.OBTAIN_SIGNATURE;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(cvm, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Case 1 is read by OutcomeStep.cvm as OBTAIN_SIGNATURE.
                CVM_MAP[intValue] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                CvmType cvm = CvmType.NO_CVM;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(cvm, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Case 2 is read as NO_CVM.
                CVM_MAP[intValue] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                CvmType cvm = CvmType.CONFIRMATION_CODE_VERIFIED;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(cvm, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Case 3 is read as CONFIRMATION_CODE_VERIFIED.
                CVM_MAP[intValue] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                CvmType cvm = CvmType.ONLINE_PIN;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(cvm, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Case 4 has no case of its own in OutcomeStep.cvm, so it reaches the default,
                // ONLINE_PIN.
                CVM_MAP[intValue] = 4;
            } catch (NoSuchFieldError e) {}
            // In OutcomeStep.result, 1 gives APPROVED, 2 gives ONLINE_REQUEST, 3 for
            // TRY_ANOTHER_INTERFACE gives TRY_AGAIN, and 4 and 5 both fall to the DECLINED
            // default.
            STATUS_MAP = new int[OutcomeType.values().length];
            try {
                OutcomeType status = OutcomeType.APPROVED;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(status, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                STATUS_MAP[intValue] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                OutcomeType status = OutcomeType.ONLINE_REQUEST;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(status, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                STATUS_MAP[intValue] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                OutcomeType status = OutcomeType.TRY_ANOTHER_INTERFACE;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(status, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                STATUS_MAP[intValue] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                OutcomeType status = OutcomeType.END_APPLICATION;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(status, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                STATUS_MAP[intValue] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                OutcomeType status = OutcomeType.DECLINED;
                int intValue;
                try {
                    intValue = (Integer) Enum.class.getMethod(methodName, null).invoke(status, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                STATUS_MAP[intValue] = 5;
            } catch (NoSuchFieldError e) {}
        } catch (Throwable thrown) {
            // Rethrown unchecked from the initializer; the JVM then reports it as an
            // initialization failure for this class.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes string constants two chars per block over 16 rounds.
    private static void decrypt(int length, String data, Object[] out) {
        // Same round scheme as the decoder inside OutcomeStep but with this class's key fields. A
        // null string, or an odd-length one, fails in the same ways, and every failure is rethrown
        // through sneakyThrow.
        try {
            char[] source = (char[]) (data != null ? data.toCharArray() : data);
            CipherState state = new CipherState();
            char[] decoded = new char[source.length];
            state.index = 0;
            char[] block = new char[2];
            while (state.index < source.length) {
                block[0] = source[state.index];
                block[1] = source[state.index + 1];
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    rounds: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // The additions run before the XOR: (left + sum) XOR ((left << 4) +
                            // low 16 bits of firstMix XOR the constant).
                            int mixed = left + sum ^ (left << 4) + (char) (int) (firstMix ^ 0x30ecff47937be69dL);
                            int shifted = left >>> 5;
                            char key = firstKey;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                Object method = ReflectionCache.get(-1052499586);
                                if (method == null) {
                                    // The load arguments are computed from Android calls on fixed
                                    // inputs, and only when the cache has no entry for this id.
                                    int offset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 48348;
                                    char marker = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ReflectionCache.load(offset, marker,
                                            21
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                            1918038313, false, "",
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break rounds;
                            }
                            block[1] = newRight;
                            char nextLeft = block[0];
                            // The second half-round uses secondMix and secondKey with the freshly
                            // computed right char, mirroring the first half.
                            int nextMixed = newRight + sum ^ (newRight << 4) + (char) (int) (secondMix ^ 0x30ecff47937be69dL);
                            int nextShifted = newRight >>> 5;
                            char nextKey = secondKey;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) nextKey;
                                args[2] = nextShifted;
                                args[1] = nextMixed;
                                args[0] = (int) nextLeft;
                                Object method = ReflectionCache.get(-1052499586);
                                if (method == null) {
                                    int offset = ExpandableListView.getPackedPositionChild(0L) + 48349;
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ReflectionCache.load(offset,
                                            (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 21, 1918038313,
                                            false, "", new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break rounds;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // Nothing shown here changes state.index, so the reflective call that
                        // follows, given the state twice, is what must advance it to the next
                        // block.
                        decoded[state.index] = block[0];
                        decoded[state.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.get(350871741);
                            if (method == null) {
                                method = ReflectionCache.load(ImageFormat.getBitsPerPixel(0) + 4418,
                                        (char) (28748 - (android.os.Process.myTid() >> 22)),
                                        TextUtils.indexOf("", "") + 55, -1476448022, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop for the next two-char block.
                            break;
                        } catch (Throwable e) {
                            error = e;
                        }
                    }
                    // The cause of an InvocationTargetException is thrown in place of the wrapper.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // The string is cut to length chars, so trailing decoded chars beyond it are dropped.
            out[0] = new String(decoded, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Assigns fixed chars to the four key fields; calling it again writes the same values.
     */
    static void initKeys() {
        secondMix = '\ub452';
        secondKey = '\uf214';
        firstMix = '\u7151';
        firstKey = '\u8c1d';
    }

    /**
     * Casts to the unchecked type T so a checked Throwable can leave methods that do not declare
     * it; callers write throw before it because it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
