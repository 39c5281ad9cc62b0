/*
 * Fills the reader and terminal data with the TLV nodes a processing request needs, then sends
 * that request and waits for the processor's response. It puts a decoded hex value under 0x9f7e,
 * copies the transaction data into the terminal data, and adds a yyMMdd date under 0x009a when
 * missing. It repairs an invalid 0x9f7e, updates the session from card tags 0x5f2d and 0x9f5d, and
 * puts one empty node for each configured code. It also adds random bytes under 0x9f37 and a
 * 0x9f33 node built from terminal tags 0xdf811f and 0xdf8117. The builder lookup comes last, so a
 * missing builder throws only after every node is already placed.
 */
package com.s.flow;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.s.cipher.StringCipher;
import com.s.tlv.FlagNode;
import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.tlv.UiRequestTag;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class ProcessingStep extends FlowStep
{
    /**
     * These counters are static, so every instance and every decodeStr call steps the same values,
     * each kept in 0..127 by modulo 128.
     */
    private static int decodeState;
    private static int decodeStateNext = 1;
    /**
     * The key is combined with a constant when the decoder is prepared, and it is also passed raw
     * to the per-character method in decodeStr.
     */
    private static long xorKey = -4380727408405568287L;
    private static int flowState;
    private static int flowStateNext = 1;
    /**
     * Supplies fresh bytes for the 0x9f37 node on each execute.
     */
    private final com.s.random.RandomSource randomSource;

    public ProcessingStep (
            final com.s.gw.Hub hub,
            final com.s.random.RandomSource source)
    {
        super(hub);
        randomSource = source;
    }

    @Override
    public final void execute ()
    {
        int zero = 2 % 2;
        int step = flowStateNext + 47;
        flowState = step % 128;
        int parity = step % 2;
        com.s.logging.LogTag quickChip = log;
        controller.session.prepare();
        com.s.gg.ReaderHandle r = controller.getPrimaryReader();

        // A scroll bar size below 256 shifts to 0, giving a key of 1. For example, a size of 10
        // yields (10 >> 8) + 1 = 1.
        int key = (ViewConfiguration.getScrollBarSize() >> 8) + 1;
        Object[] decoded = new Object[1];
        decodeStr(key, "\ud58f\u55fb\ucd00\ud5bf\u5aad\u6382", decoded);
        // The decoded text must be hex, because fromHex turns it into the bytes stored under
        // 0x9f7e.
        r.put(Registry.create(0x9f7e, com.s.bytes.ByteString.fromHex(((String) decoded[0]).intern())));

        controller.getTerminalData().putAll(context.transactionData);

        if (controller.getTerminalData().get(0x009a) == null)
        {
            // Six digits parse as hex into three bytes, one per two-digit pair.
            String d = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
            controller.getTerminalData().put(Registry.create(0x009a, com.s.bytes.ByteString.fromHex(d)));
        }

        TlvNode limit = controller.getTerminalData().get(0x9f7e);

        // A missing tag or missing value is left alone. Only a value whose isValid() is false is
        // replaced.
        if (limit != null
                && limit.getValue() != null
                && !limit.getValue().isValid())
        {
            // The replacement goes into the terminal data, not the primary reader.
            r = controller.getTerminalData();
            float minVolume = AudioTrack.getMinVolume();
            // The key is 1 minus the sign of the minimum volume. A minimum of 0.0 gives 1 - 0 = 1,
            // the same key the earlier put gets from a small scroll bar size, so the same text is
            // decoded.
            int retryKey = 1 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] retryDecoded = new Object[1];
            decodeStr(retryKey, "\ud58f\u55fb\ucd00\ud5bf\u5aad\u6382", retryDecoded);
            r.replace(Registry.create(0x9f7e, com.s.bytes.ByteString.fromHex(((String) retryDecoded[0]).intern())));
            quickChip = log;
        }

        TlvNode cdcvmContainer = controller.getCardData().get(0x5f2d);

        if (cdcvmContainer != null) {
            int enterStep = flowState + 75;
            flowStateNext = enterStep % 128;
            int enterParity = enterStep % 2;
            // The session's cdcvm is updated only when the card data holds 0x5f2d.
            controller.session.cdcvm.update(cdcvmContainer.getValue());
            int exitStep = flowState + 33;
            flowStateNext = exitStep % 128;
            int exitParity = exitStep % 2;
        }

        TlvNode hostnessTlvNode = controller.getCardData().get(0x9f5d);

        FlagNode hostnessJupiterTlvNode = null;
        if (hostnessTlvNode != null) {
            // Any node under 0x9f5d must be a FlagNode, or this cast throws ClassCastException.
            hostnessJupiterTlvNode = (FlagNode) hostnessTlvNode;
        }
        if (hostnessJupiterTlvNode != null && hostnessJupiterTlvNode.isSet()) {
            // When the flag is set, terminal data must contain 0xdf8130 with at least one byte,
            // and its first byte becomes the outcome parameter.
            controller.session.outcome.setParameter(controller.getTerminalData().get(0xdf8130).getValue().byteAt(0));
        }

        // request the configured tags
        com.s.transaction.TransactionContext transaction = context;

        com.s.gg.ReaderHandle dst = controller.getPrimaryReader();

        int[] codes = transaction.codes;
        int length = codes.length;
        int loopStep = flowStateNext + 45;
        flowState = loopStep % 128;
        if (loopStep % 2 != 0) {
            int one = 2 / 2;
        }
        // Puts one empty node per configured code: none for an empty array, and one for each entry
        // when codes repeat.
        for (int i = 0; i < length; i++)
        {
            dst.put(Registry.empty(codes[i]));
        }

        quickChip = log;

        try {

            // Any exception from the random source or the put is swallowed, so processing
            // continues without a 0x9f37 node.
            byte [] registryBytes =  randomSource.nextBytes();
            TlvNode processingOptions = Registry.fromBytes(0x9f37, registryBytes);

            quickChip = log;

            com.s.bytes.ByteString.of(registryBytes).toHex();

            quickChip = log;

            controller.getPrimaryReader().put(processingOptions);
        } catch (Exception e) {
            // ignore

            quickChip = log;
        }

        r = controller.getTerminalData();
        // Registry.empty must return a UiRequestTag for this tag, or the cast fails.
        UiRequestTag uiRequest = (UiRequestTag) Registry.empty(0x9f33);
        TlvNode tagDf8117 = r.get(0xdf8117);
        TlvNode tagDf811f = r.get(0xdf811f);

        // Each field is set only when its terminal tag is present, and only the value's first byte
        // is used.
        if (tagDf811f != null) {
            uiRequest.setStatus(tagDf811f.getValue().byteAt(0));
        }
        if (tagDf8117 != null) {
            uiRequest.setMessageId(tagDf8117.getValue().byteAt(0));
        }
        controller.getPrimaryReader().put(uiRequest);

        quickChip = log;


        com.s.builder.MessageBuilder c;
        com.s.header.MessageHeader header = context.headers.processingBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(header)) {
            int lookupStep = flowStateNext + 19;
            flowState = lookupStep % 128;
            if (lookupStep % 2 != 0) {
                c = com.s.builder.MessageBuilders.REGISTRY.get(header);
                int fault = 9 / 0;
            } else {
                c = com.s.builder.MessageBuilders.REGISTRY.get(header);
            }
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
        com.s.processing.ProcessingMessageBuilder processMessageBuilder = (com.s.processing.ProcessingMessageBuilder) c;
        // The processing request is built from the context's request header after all nodes are in
        // place.
        com.s.message.Message request = processMessageBuilder.build(context.headers.requestHeader());

        // send the request to the processor
        hub.send(request);

        // move the flow on to wait for the response
        stateMachine.moveTo(context.states.waitForProcessingResponse());
    }

    // Decodes an encoded string into out[0]
    private static void decodeStr(int key, String encoded, Object[] out) {
        // The decoder prepares a char array from the combined key, the encoded chars and the
        // caller's key. Starting at index 4, each char is replaced by a reflectively resolved
        // method that takes three arguments: the char XORed with one of the first four chars, its
        // offset from index 4, and xorKey. Everything after the four-char prefix is returned in
        // out[0].
        try {
            int zero = 2 % 2;
            int step = decodeState + 57;
            int next = step % 128;
            decodeStateNext = next;
            int parity = step % 2;
            Object source;
            if (encoded != null) {
                next += 33;
                decodeState = next % 128;
                int branchParity = next % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] stringChars = (char[]) source;
            StringCipher decipher = new StringCipher();
            char[] result = StringCipher.prepare(xorKey ^ 0x5fbcc10d5a9d2b86L, stringChars, key);
            decipher.index = 4;
            // The loop never increments decipher.index itself. It depends on the second invoked
            // method advancing it.
            while (decipher.index < result.length) {
                int loopStep = decodeState + 97;
                decodeStateNext = loopStep % 128;
                int loopParity = loopStep % 2;
                decipher.offset = decipher.index - 4;
                int position = decipher.index;
                // Index modulo 4 cycles through 0..3, so the prefix chars are reused in turn. For
                // example, index 6 mixes with result[2].
                long mixed = result[decipher.index] ^ result[decipher.index % 4];
                long offset = decipher.offset;
                long currentKey = xorKey;
                Throwable failure;
                invoke: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = currentKey;
                        args[1] = offset;
                        args[0] = mixed;
                        // The cache is checked first, and the method is resolved only when the
                        // cache returns null.
                        Object method = com.s.reflection.ReflectionCache.lookup(401024099);
                        if (method == null) {
                            method = com.s.reflection.ReflectionCache.resolve(TextUtils.lastIndexOf("", '0') + 24083,
                                    (char) (Color.argb(0, 0, 0, 0) + 3543), 19 - KeyEvent.keyCodeFromString(""),
                                    -1527647180, false, "c", new Class[]{long.class, long.class, long.class});
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break invoke;
                    }
                    result[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = decipher;
                        args[0] = decipher;
                        Object method = com.s.reflection.ReflectionCache.lookup(1176174403);
                        if (method == null) {
                            int base = TextUtils.indexOf("", "") + 42186;
                            char marker = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 48199);
                            float maxVolume = AudioTrack.getMaxVolume();
                            method = com.s.reflection.ReflectionCache.resolve(base, marker,
                                    32 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    -183750892, false, "a", new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break invoke;
                    }
                    int endStep = decodeStateNext + 79;
                    decodeState = endStep % 128;
                    int endParity = endStep % 2;
                    continue;
                }
                // Method.invoke wraps errors thrown inside the target method, so the underlying
                // cause is thrown instead of the wrapper when there is one.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The prepared array must hold at least four chars. Exactly four yields an empty
            // string.
            String decoded = new String(result, 4, result.length - 4);
            int finalStep = decodeStateNext + 83;
            decodeState = finalStep % 128;
            int finalParity = finalStep % 2;
            out[0] = decoded;
        } catch (Throwable t) {
            // Any throwable, checked ones included, escapes without being declared or wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Because the cast to T is erased, the throwable is rethrown unchanged. The RuntimeException
     * return type only lets callers write throw, and this method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
