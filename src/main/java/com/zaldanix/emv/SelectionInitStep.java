/*
 * Prepares the application selection phase when a card message arrives. process resets and clears
 * the reader controller and gives the transaction context a fresh selection state. It then fixes
 * the selected tag, taking tag 156 from the card's TLV map when its value is non-blank or else
 * building a tag-156 entry from text produced by decodeString. Finally it submits the message
 * built by the select kernel's builder to the hub and moves the step callback to the outcome's
 * primary state. decodeString turns a slice of keyChars into text through per-character methods
 * resolved and cached by ReflectionCache, then optional rotation, reversal and shift. The static
 * counters stateA, stateB, stateC and modeIndex are mutated as a side effect of these calls.
 */
package com.zaldanix.emv;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.s.builders.BaseBuilder;
import com.s.builders.MessageBuilder;
import com.s.callbacks.KernelMessageBuilder;
import com.s.gk.CardStep;
import com.s.cipher.CharCursor;
import com.s.codec.Bytes;
import com.s.gg.ReaderController;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.flow.StepCallback;
import com.s.handler.MessageHandler;
import com.s.kernel.KernelId;
import com.s.logging.Tracer;
import com.s.message.Message;
import com.s.reflect.ReflectionCache;
import com.s.gw.Hub;
import com.s.session.SessionState;
import com.s.transaction.SelectionState;
import com.s.transaction.TransactionContext;

import java.lang.reflect.Method;

public final class SelectionInitStep implements MessageHandler {
    private final Tracer tracker = Tracer.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    private final Hub hub;

    public SelectionInitStep(Hub hub) {
        this.hub = hub;
    }

    @Override
    public final void process(Message message, SessionState state, StepCallback callback) {
        try {
            int i = 2 % 2;
            TransactionContext context = (TransactionContext) state;
            ((ReaderController) hub.controller()).reset();
            ((ReaderController) hub.controller()).clear();
            // The payload is cast to a card step. Its TLV map is the only card data consulted for
            // choosing the tag.
            TlvMap tlvMap = ((CardStep) message.payload()).tlv;
            // A new selection state replaces any earlier one, so nothing from a previous selection
            // carries over.
            context.selection = new SelectionState();
            resolveTag: {
                // The labelled block exits early only when a non-blank tag is found. Every other
                // case falls through to the default entry below.
                if (tlvMap.find(156) != null) {
                    int step = modeIndex + 117;
                    stateC = step % 128;
                    // The parity of step picks which value is checked for blank: even checks tag
                    // 8789, odd checks tag 156. With modeIndex at its initial 0, step is 117, so
                    // tag 156 is checked.
                    if (step % 2 == 0 ? !tlvMap.find(8789).value().isBlank() : !tlvMap.find(156).value().isBlank()) {
                        context.selectedTag = tlvMap.find(156);
                        break resolveTag;
                    }
                }
                // no usable entry on the card, fall back to a default one
                int[] params = {};
                // decodeString writes its result into slot 0 of this array. The text is interned
                // and parsed as bytes to form the fallback tag-156 entry.
                Object[] decoded = new Object[1];
                decodeString(true, "\0\0", params, decoded);
                context.selectedTag = Registry.create(156, Bytes.parse(((String) decoded[0]).intern()));
            }
            tlvMap.find(-16777207);
            // The select kernel keys the builder registry. A miss ends in the SecurityException
            // below rather than a null builder.
            KernelId key = context.kernels.selectKernel();
            if (BaseBuilder.registry.containsKey(key)) {
                MessageBuilder builder = BaseBuilder.registry.get(key);
                // With modeIndex 0 the step is 69, so stateC becomes 69.
                int step = modeIndex + 69;
                stateC = step % 128;
                int parity = step % 2;
                KernelMessageBuilder kernelBuilder = (KernelMessageBuilder) builder;
                // The message is built from the current kernel and the card's data and submitted
                // before the callback moves. The hub therefore has it by the time the primary
                // state runs.
                hub.submit(kernelBuilder.buildMessage(context.kernels.kernel(), context.card.data()));
                callback.moveTo(context.outcome.primary());
                return;
            }
            try {
                Object[] args = {"Security Incident : Failed to build ProcessMessageBuilder."};
                // Reached only when no builder is registered. As in the other steps, a reflective
                // failure's cause is thrown in place of the wrapper.
                throw (Throwable) SecurityException.class.getDeclaredConstructor(String.class).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // Any throwable escapes unchanged through rethrow, so process declares nothing.
            throw rethrow(thrown);
        }
    }

    // Decodes an obfuscated string through reflectively resolved character transforms.
    private static void decodeString(boolean reverse, String mask, int[] params, Object[] out) {
        // params must hold at least four ints, read as offset, length, shift and rotation. out
        // must have a slot 0 for the result.
        try {
            Object maskData = mask;
            int i = 2 % 2;
            // A non-null mask becomes one ISO-8859-1 byte per character. Each byte later chooses
            // which of two transforms handles the matching character.
            if (mask != null) {
                int step = stateA + 5;
                stateB = step % 128;
                // Only an odd step reaches the byte conversion. An even step ends in a
                // NullPointerException from dereferencing null.
                if (step % 2 == 0) {
                    mask.getBytes("ISO-8859-1");
                    ((Object) null).hashCode();
                    throw null;
                }
                maskData = mask.getBytes("ISO-8859-1");
            }
            byte[] maskBytes = (byte[]) maskData;
            // The cursor's index drives the mask and reversal loops. In the mask loop it is
            // advanced by a reflective call rather than directly.
            CharCursor cursor = new CharCursor();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = keyChars;
            Throwable failure;
            decode: {
                // Every key character is mapped through a one-int method taken from the reflection
                // cache. The mapped array replaces source before slicing.
                if (source != null) {
                    int count = source.length;
                    char[] converted = new char[count];
                    for (int index = 0; index < count; index++) {
                        char c = source[index];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Object method = ReflectionCache.cached(923306986);
                            if (method == null) {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                // The id and key passed to resolve come from platform values read
                                // at call time. Each sign comparison collapses a value to -1, 0 or
                                // 1 before it is added.
                                int methodId = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 71979;
                                char methodKey = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = ReflectionCache.resolve(methodId, methodKey,
                                        (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 19, -2078385219, false,
                                        "", new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any failure in a reflective call is kept and the labelled block is
                            // left. The unwrap-and-throw code after the block handles it.
                            failure = e;
                            break decode;
                        }
                        converted[index] = charValue;
                    }
                    source = converted;
                }
                char[] chars = new char[length];
                // Copies length characters starting at offset. An offset plus length beyond the
                // source throws from arraycopy.
                System.arraycopy(source, offset, chars, 0, length);
                if (maskBytes != null) {
                    int step = stateB + 39;
                    stateA = step % 128;
                    int parity = step % 2;
                    char[] decoded = new char[length];
                    cursor.index = 0;
                    char previous = '\0';
                    // Each character is transformed together with the previously decoded one,
                    // starting from '\0'. Output therefore depends on every earlier position.
                    while (cursor.index < length) {
                        int loopStep = stateB + 121;
                        stateA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        // A mask byte equal to 1 selects the first two-int transform. Any other
                        // byte value selects the second.
                        if (maskBytes[cursor.index] == 1) {
                            int position = cursor.index;
                            char current = chars[cursor.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cached(-1245825082);
                                if (method == null) {
                                    int methodId = Color.alpha(0) + 63552;
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ReflectionCache.resolve(methodId,
                                            (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 26, 111732625, false,
                                            "", new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[position] = charValue;
                            int nextStep = stateB + 121;
                            stateA = nextStep % 128;
                            int nextParity = nextStep % 2;
                        } else {
                            int position = cursor.index;
                            char current = chars[cursor.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cached(-1509337987);
                                if (method == null) {
                                    method = ReflectionCache.resolve(69165 - Color.alpha(0), (char) (Color.alpha(0) + 2041),
                                            22 - KeyEvent.keyCodeFromString(""), 354386986, false, "",
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[position] = charValue;
                        }
                        // Feeding the decoded character back as previous is what chains each
                        // position to the one before.
                        previous = decoded[cursor.index];
                        // advances the cursor
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.cached(-1058168941);
                            if (method == null) {
                                int methodId = 1758 - TextUtils.lastIndexOf("", '0');
                                char methodKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                method = ReflectionCache.resolve(methodId, methodKey,
                                        23 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), 1945849796, false,
                                        buildKeyString((short) 0, (byte) 0, (byte) 0), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    chars = decoded;
                }
                // Rotates left by rotation places. For length 5 and rotation 2, "abcde" becomes
                // "cdeab": copy[0..1] lands at chars[3..4] and copy[2..4] at chars[0..2]. rotation
                // must not exceed length.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                    int rotationStep = stateA + 43;
                    stateB = rotationStep % 128;
                    if (rotationStep % 2 == 0) {
                        int unused = 4 % 4;
                    }
                }
                // Reverses in place order by writing chars[length-1-i] into slot i. For length 3,
                // "abc" becomes "cba".
                if (reverse) {
                    char[] reversed = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        int reverseStep = stateA + 1;
                        stateB = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        reversed[cursor.index] = chars[length - cursor.index - 1];
                        cursor.index++;
                    }
                    chars = reversed;
                }
                // Subtracts params[2] from every character. A shift of 3 turns 'd' (100) into 'a'
                // (97). The subtraction is cast to char and is not checked for going below zero.
                if (shift > 0) {
                    cursor.index = 0;
                    while (cursor.index < length) {
                        chars[cursor.index] = (char) (chars[cursor.index] - params[2]);
                        cursor.index++;
                    }
                }
                // Success writes the result and returns here, so the code after the labelled block
                // runs only on failure.
                out[0] = new String(chars);
                return;
            }
            // A wrapped failure from Method.invoke is unwrapped so the target method's own
            // exception is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds the method name handed to the reflection cache.
    private static String buildKeyString(short s, byte b, byte b2) {
        // The result holds 1 - 2*b2 bytes. With all arguments zero, as passed above, it holds one
        // byte and the loop returns after writing value, before reading keyBytes.
        int value = 67 - s * 4;
        int index = b * 3 + 4;
        byte[] source = keyBytes;
        int doubled = b2 * 2;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int position = -1;
        // The null-keyBytes adjustment is skipped once initKeyBytes has run, because keyBytes then
        // holds an empty array.
        if (source == null) {
            int next = index;
            next++;
            value = index + last;
            index = next;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                // The two-argument String constructor takes a high byte. Each character is that
                // high byte shifted left eight bits and OR-ed with a result byte, here with a high
                // byte of 0.
                return new String(result, 0);
            }
            byte delta = source[index];
            index++;
            value += delta;
        }
    }

    /**
     * Source for delta values that buildKeyString adds to its running value. It is set only by
     * initKeyBytes.
     */
    private static byte[] keyBytes;
    private static int modeIndex;
    private static int seed;
    private static char[] keyChars;
    /**
     * stateA, stateB and stateC are step counters that each decode and process call updates modulo
     * 128. They only decide which branch a parity test takes.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;

    static {
        // keyBytes is cleared and then filled by initKeyBytes, so later static fields are set
        // after it.
        keyBytes = null;
        initKeyBytes();
        stateA = 0;
        stateB = 1;
        modeIndex = 0;
        stateC = 1;
        // Characters that decodeString maps and slices. Its params offset and length index into
        // this array.
        keyChars = new char[]{'\u5152', '\u51c1'};
    }

    static void initKeyBytes() {
        // Sets keyBytes to an empty array and seed to 43.
        keyBytes = new byte[]{};
        seed = 43;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same erased cast as in the other steps: the exact throwable is thrown without being
        // declared.
        throw (T) thrown;
    }
}
