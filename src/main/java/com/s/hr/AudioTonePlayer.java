/*
 * Plays one of two synthesized tones for an audio alert type. The constructor builds both clips
 * once from the injected factory. emitAudioTone turns the alert type into an index, maps that
 * index through the AlertTypeMapping switch table to a clip, converts the clip to an AudioTrack,
 * logs, and starts playback. A listener stops and releases the track when it reaches a marker set
 * from the clip's length. The name of the accessor used to get each alert type's index is produced
 * at runtime by decrypt or AlertTypeMapping.decode and invoked reflectively, and every throwable
 * is rethrown unchanged through sneakyThrow.
 */
package com.s.hr;

import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.CipherState;
import com.s.cipher.DecodeState;
import com.s.reflect.ReflectionCache;
import com.sdk.audio.AudioClip;
import com.stripe.hardware.audio.EmvAudioToneEmitter;
import com.stripe.hardware.status.AudioAlertType;
import com.stripe.logging.terminal.log.SimpleLogger;
import com.stripe.loggingmodels.ApplicationTrace;
import com.stripe.loggingmodels.ApplicationTraceResult;

import java.lang.reflect.Method;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class AudioTonePlayer implements EmvAudioToneEmitter{
    /**
     * Used once per emission, to log the alert type and the computed frame size.
     */
    private final SimpleLogger<ApplicationTrace, ApplicationTraceResult> logger;
    /**
     * One 500 ms segment with frequency argument 1500 and full amplitude, used for index mapping
     * 1.
     */
    private final AudioClip stripeOne;
    /**
     * Three 200 ms segments, where the middle one has zero frequency and zero amplitude; used for
     * index mapping 2.
     */
    private final AudioClip stripeTwo;

    public AudioTonePlayer(
            StripeFactory stripeFactory,
            SimpleLogger<ApplicationTrace, ApplicationTraceResult> logger) {
        this.logger = logger;
        // Both clips are built here, so every emission reuses the same clip instead of
        // synthesizing it again; durations are Kotlin Durations packed into a long by toDuration.
        stripeOne = stripeFactory.create(DurationKt.toDuration(500, DurationUnit.MILLISECONDS), 1500.0, 1.0f);
        // Tone, pause, tone.
        stripeTwo =
                stripeFactory
                        .create(DurationKt.toDuration(200, DurationUnit.MILLISECONDS), 750.0, 1.0f)
                        .merge(stripeFactory.create(DurationKt.toDuration(200, DurationUnit.MILLISECONDS), 0.0, 0.0f))
                        .merge(stripeFactory.create(DurationKt.toDuration(200, DurationUnit.MILLISECONDS), 750.0, 1.0f));
    }

    @Override
    public void emitAudioTone(final AudioAlertType audioAlertType) {
        try {
            // Reading this field runs AlertTypeMapping's static initializer on first use; entries
            // are 1 for SUCCESS's index, 2 for ALERT's, and 0 for any other constant.
            int[] switchMap = AlertTypeMapping.$SwitchMap$com$stripe$hardware$status$AudioAlertType;
            int alertIndex;
            // The accessor's name is decoded at runtime and invoked reflectively.
            try {
                // decrypt keeps only the first nameLength decoded chars as the accessor name.
                int nameLength = 6 - android.os.Process.getGidForName("");
                Object[] decoded = new Object[1];
                decrypt(nameLength, "", decoded);
                // Null argument arrays mean a no-arg method is called on audioAlertType; its
                // Integer result indexes switchMap.
                alertIndex = (Integer) AudioAlertType.class.getMethod((String) decoded[0], null).invoke(audioAlertType, null);
            } catch (Throwable e) {
                // Method.invoke wraps failures of the called method in InvocationTargetException,
                // so its cause is rethrown to surface the original error; lookup errors with no
                // cause are rethrown as they are.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            AudioClip tone;
            // An index mapped to 0 reaches default and throws NoWhenBranchMatchedException; an
            // index past the array's end throws ArrayIndexOutOfBoundsException first.
            switch (switchMap[alertIndex]) {
                case 1:
                    tone = stripeOne;
                    break;
                case 2:
                    tone = stripeTwo;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Each call creates a new track, which from here on is released either by the early
            // return below or by the marker listener.
            AudioTrack audioTrack = tone.toAudioTrack();
            int frameSizeInBytes = AudioTrackHelper.getFrameSizeInBytes(tone.getFormat());
            logger.i("Emitting audio tone", TuplesKt.to("audioAlertType", audioAlertType), TuplesKt.to("frameSizeInBytes", frameSizeInBytes));
            // Frame size is 0 for an encoding that bytesPerSample does not recognize on older API
            // levels; returning here avoids the division by zero in the marker calculation.
            if (frameSizeInBytes <= 0) {
                AudioTrackHelper.stopAndRelease(audioTrack);
                return;
            }
            // Treats the sample array length as a byte count and converts it to frames, e.g. 48000
            // entries at 2 bytes per frame (16-bit mono) give a marker at frame 24000.
            audioTrack.setNotificationMarkerPosition(tone.getSamples().length / frameSizeInBytes);
            // On the playing path, only this callback stops and releases the track, so without it
            // each emission would leave a track allocated.
            audioTrack.setPlaybackPositionUpdateListener(
                    new AudioTrack.OnPlaybackPositionUpdateListener() {
                        @Override
                        public void onMarkerReached(AudioTrack audioTrack) {
                            AudioTrackHelper.stopAndRelease(audioTrack);
                        }
                        @Override
                        public void onPeriodicNotification(AudioTrack audioTrack) {}
                    });
            audioTrack.setVolume(AudioTrack.getMaxVolume());
            // play starts playback and returns; release happens later, in the marker callback.
            audioTrack.play();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
            // original throwable, checked or not, propagates undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes encoded two chars at a time. Each block goes through 16 rounds, and each round
     * updates both halves in turn: it computes a mixed value and a shifted value from one half
     * plus a running sum, then passes the other half, these two values and a key char to a method
     * fetched from ReflectionCache, whose Character result replaces that half. A second cached
     * method then advances state.index, and the first length chars become result[0].
     */
    private static void decrypt(int length, String encoded, Object[] result) {
        try {
            // A null encoded stays null, so input.length throws NullPointerException, which is
            // rethrown unchanged.
            char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            char[] output = new char[input.length];
            state.index = 0;
            char[] block = new char[2];
            // Each block reads input[index + 1], so an odd-length input throws
            // ArrayIndexOutOfBoundsException on its last char.
            while (state.index < input.length) {
                block[0] = input[state.index];
                block[1] = input[state.index + 1];
                int sum = 58224;
                int round = 0;
                // This loop exits only through the break after the block is stored, or by
                // throwing.
                while (true) {
                    Throwable error;
                    // Any failure breaks out of this labeled block to the shared
                    // unwrap-and-rethrow code after it.
                    failed: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Because + binds tighter than ^, this is (left + sum) ^ ((left << 4)
                            // + k), where k is keyFour XORed with the long constant and cut back
                            // to its low 16 bits by the char cast.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (keyFour ^ 0x30ecff47937be69dL);
                            int shifted = left >>> 5;
                            char roundKey = keyThree;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The resolved method is looked up by id first, and resolve runs
                                // only on a cache miss; its arguments come from platform calls
                                // evaluated at that moment.
                                Object method = ReflectionCache.get(-1052499586);
                                if (method == null) {
                                    method = ReflectionCache.resolve((android.os.Process.getThreadPriority(0) + 20 >> 6) + 48348,
                                            (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            KeyEvent.keyCodeFromString("") + 21, 1918038313, false, "",
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            // The right half must be replaced before the left half is computed,
                            // because the second step mixes the new right value.
                            block[1] = newRight;
                            char currentLeft = block[0];
                            int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (keyOne ^ 0x30ecff47937be69dL);
                            int shiftedRight = newRight >>> 5;
                            char secondRoundKey = keyTwo;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondRoundKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) currentLeft;
                                Object method = ReflectionCache.get(-1052499586);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = ReflectionCache.resolve(48349
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (char) View.resolveSizeAndState(0, 0, 0),
                                            21 - View.resolveSizeAndState(0, 0, 0), 1918038313, false, "",
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            block[0] = newLeft;
                            // The running sum changes by the same constant after every round, so
                            // each of the 16 rounds mixes a different value.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // Only the result of all 16 rounds is written out, at the same position
                        // the block was read from.
                        output[state.index] = block[0];
                        output[state.index + 1] = block[1];
                        // Advances state.index to the next block.
                        try {
                            // The same state object is passed as both arguments.
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.get(350871741);
                            if (method == null) {
                                method = ReflectionCache.resolve(TextUtils.indexOf("", "", 0, 0) + 4417,
                                        (char) ((KeyEvent.getMaxKeyCode() >> 16) + 28748),
                                        TextUtils.lastIndexOf("", '0') + 56, -1476448022, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop after a successful advance, so the outer loop
                            // can test the next index.
                            break;
                        } catch (Throwable e) {
                            error = e;
                        }
                    }
                    // Reached only from a failed step; it unwraps reflective wrappers the same way
                    // emitAudioTone does.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Keeps the first length chars of the output; a length longer than the output throws
            // StringIndexOutOfBoundsException.
            result[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is erased at runtime, so the cast performs no check and any Throwable passes through
     * without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the switch table once, in a static initializer: for SUCCESS and for ALERT it calls a
     * reflectively named accessor to get the constant's index and writes 1 or 2 there. The name
     * comes from decode, which reads cipher fields that initCipher sets first.
     */
    public static final class AlertTypeMapping {
        /**
         * When true, decode reads its input as bytes; this path is checked before the chars path.
         */
        private static boolean useBytes;
        /**
         * Lookup table for decode; when it is non-null, each entry first passes through a cached
         * method.
         */
        private static char[] alphabet;
        /**
         * Passed through a cached method to produce the key that decode subtracts from each table
         * entry.
         */
        private static int offset;
        private static boolean useChars;
        public static final int[] $SwitchMap$com$stripe$hardware$status$AudioAlertType;

        static {
            try {
                // Must run first, because decode reads alphabet, offset and both flags.
                initCipher();
                // Sized to the current number of constants; any constant that is not mapped stays
                // 0.
                int[] mapping = new int[AudioAlertType.values().length];
                try {
                    AudioAlertType type = AudioAlertType.SUCCESS;
                    int alertIndex;
                    try {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // The shift passed to decode is 126 plus the sign of the timeout.
                        int shift = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 126;
                        Object[] decoded = new Object[1];
                        decode("", null, shift, null, decoded);
                        alertIndex = (Integer) AudioAlertType.class.getMethod((String) decoded[0], null).invoke(type, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // SUCCESS maps to 1, which selects stripeOne.
                    mapping[alertIndex] = 1;
                } catch (NoSuchFieldError e) {
                    // Constant absent at runtime; left unmapped.
                }
                try {
                    AudioAlertType type = AudioAlertType.ALERT;
                    int alertIndex;
                    try {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int shift = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 126;
                        Object[] decoded = new Object[1];
                        decode("", null, shift, null, decoded);
                        alertIndex = (Integer) AudioAlertType.class.getMethod((String) decoded[0], null).invoke(type, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // ALERT maps to 2, which selects stripeTwo.
                    mapping[alertIndex] = 2;
                } catch (NoSuchFieldError e) {
                    // Constant absent at runtime; left unmapped.
                }
                // Assigned only after both entries are written; a throwable escaping this
                // initializer surfaces as ExceptionInInitializerError if it is not an Error, and
                // the class is unusable afterwards.
                $SwitchMap$com$stripe$hardware$status$AudioAlertType = mapping;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Reverses the input and maps each element through the table. Output char i is
         * table[input[n - 1 - i] ± shift] - key, where shift is added on the bytes path and
         * subtracted on the chars and ints paths. The first enabled form wins, in the order bytes,
         * chars, ints.
         */
        private static void decode(String encodedBytes, String encodedChars, int shift, int[] encodedInts, Object[] result) {
            try {
                char[] chars = (char[]) (encodedChars != null ? encodedChars.toCharArray() : encodedChars);
                // ISO-8859-1 maps each char to one byte; because Java bytes are signed, chars
                // above 127 become negative values before shift is added.
                byte[] bytes = (byte[]) (encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : encodedBytes);
                DecodeState state = new DecodeState();
                char[] table = alphabet;
                Throwable error;
                failed: {
                    // A null alphabet skips the unmasking loop, and the table is used as it is.
                    if (table != null) {
                        int length = table.length;
                        char[] unmasked = new char[length];
                        for (int index = 0; index < length; index++) {
                            char masked = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) masked};
                                Object method = ReflectionCache.get(2078937769);
                                if (method == null) {
                                    int first = 80288 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    char second = (char) (54195 - KeyEvent.keyCodeFromString(""));
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    method = ReflectionCache.resolve(first, second,
                                            (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 17, -922959106, false,
                                            "", new Class[]{int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            unmasked[index] = charValue;
                        }
                        table = unmasked;
                    }
                    int rawOffset = offset;
                    int key;
                    try {
                        Object[] args = {rawOffset};
                        Object method = ReflectionCache.get(382229479);
                        // key is computed once per call and subtracted from every looked-up table
                        // entry.
                        key = (Integer) ((Method) (method == null
                                ? ReflectionCache.resolve(KeyEvent.normalizeMetaState(0) + 52706,
                                (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                34 - Gravity.getAbsoluteGravity(0, 0), -1512141904, false, "", new Class[]{int.class})
                                : method)).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    // Checked before useChars, so when both flags are true, as initCipher sets
                    // them, only the bytes path runs.
                    if (useBytes) {
                        state.length = bytes.length;
                        char[] decoded = new char[state.length];
                        state.index = 0;
                        while (state.index < state.length) {
                            // Input is read from the end: for 3 bytes, decoded[0] comes from
                            // bytes[2] and decoded[2] comes from bytes[0].
                            decoded[state.index] = (char) (table[bytes[state.length - 1 - state.index] + shift] - key);
                            // Advances state.index.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.get(-1013784846);
                                if (method == null) {
                                    method = ReflectionCache.resolve(4326 - (ViewConfiguration.getTouchSlop() >> 8),
                                            (char) TextUtils.getOffsetAfter("", 0), View.MeasureSpec.getSize(0) + 43,
                                            1887702693, false, "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                        }
                        result[0] = new String(decoded);
                        return;
                    }
                    if (useChars) {
                        state.length = chars.length;
                        char[] decoded = new char[state.length];
                        state.index = 0;
                        while (state.index < state.length) {
                            decoded[state.index] = (char) (table[chars[state.length - 1 - state.index] - shift] - key);
                            // Advances state.index.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.get(-1013784846);
                                if (method == null) {
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    int first = (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 4326;
                                    char second = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = ReflectionCache.resolve(first, second,
                                            42
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                            1887702693, false, "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                        }
                        result[0] = new String(decoded);
                        return;
                    }
                    // Unlike the other two paths, this one advances the index directly instead of
                    // through a cached method.
                    state.length = encodedInts.length;
                    char[] decoded = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        decoded[state.index] = (char) (table[encodedInts[state.length - 1 - state.index] - shift] - key);
                        state.index++;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Sets the four fields that decode reads; the static initializer calls it before its first
         * decode.
         */
        static void initCipher() {
            alphabet = new char[]{};
            offset = -1603065275;
            useChars = true;
            useBytes = true;
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Each key char is XORed with the same long constant in decrypt and truncated to 16 bits
     * before it is used.
     */
    private static char keyOne = '\u2c02', keyTwo = '\u86c3', keyThree = '\ub6d6',
            keyFour = '\ucaf3';

}
