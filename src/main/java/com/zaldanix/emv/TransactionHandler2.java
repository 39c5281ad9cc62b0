/*
 * Runs one round of application selection. process either selects the next pending candidate or,
 * when none remain, reports an empty candidate list. In the empty case it verifies the raw card
 * data and loads it into the reader configuration and settings. It then builds a response carrying
 * EMPTY_CANDIDATE_LIST, wraps it in a process message from the registered processing builder,
 * submits it and lets the callback proceed. In the normal case it takes the next candidate and
 * binds its TLV record to the reader handle. It then sends SELECT_AID with a command TLV holding
 * the candidate key and decoded bytes, and moves the callback to the outcome's secondary state
 * unless it is already there. decodeChars produces those bytes through a sixteen-round transform
 * on character pairs whose round steps are methods from ReflectionCache.
 */
package com.zaldanix.emv;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.eu.ApduCommand;
import com.s.builders.BaseBuilder;
import com.s.builders.MessageBuilder;
import com.s.cipher.CipherState;
import com.s.codec.Bytes;
import com.s.controller.ReaderConfig;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.devices.PriorityEntry;
import com.s.devices.TlvMap;
import com.s.flow.StepCallback;
import com.s.kernel.KernelId;
import com.s.logging.Tracer;
import com.s.message.Message;
import com.s.outcome.ErrorCode;
import com.s.processing.ProcessingBuilder;
import com.s.reflect.ReflectionCache;
import com.s.gw.Hub;
import com.s.session.SessionState;
import com.s.steps.CommandStep;
import com.s.transaction.SelectionState;
import com.s.transaction.TransactionContext;

import java.lang.reflect.Method;

public final class TransactionHandler2 extends CommandStep {
    private final Tracer tracker = Tracer.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");
    private ReaderConfig gatewayContext;

    public TransactionHandler2(Hub hub) {
        super(hub);
        // Holds the controller's config object as read at construction. Every later call uses that
        // same object.
        this.gatewayContext = ((ReaderController) hub.controller()).config;
    }

    @Override
    public final void process(Message message, SessionState state, StepCallback callback) {
        try {
            int i = 2 % 2;
            TransactionContext context = (TransactionContext) state;
            SelectionState selection = context.selection;
            // An empty pending list is the end of selection, so this path sends a process message
            // rather than another select.
            if (selection.pending.isEmpty()) {
                // nothing left to select
                Bytes data = context.rawData;
                // The raw data is verified before being set as the config source, so a failed
                // verify leaves source and settings untouched.
                data.verify();
                ReaderConfig config = gatewayContext;
                ErrorCode errorCode = ErrorCode.EMPTY_CANDIDATE_LIST;
                // The source must be set before settings.apply reads it, and settings must be
                // applied before buildResponse uses them.
                config.source.set(data);
                config.settings.apply(config.source);
                TlvMap response = config.buildResponse(errorCode);
                KernelId kernelId = context.kernels.processKernel();
                // A missing builder for the process kernel ends in a SecurityException built by
                // reflection, throwing the reflective failure's cause when there is one.
                if (!BaseBuilder.registry.containsKey(kernelId)) {
                    try {
                        Object[] args = {"Security Incident : Failed to build ProcessMessageBuilder."};
                        throw (Throwable) SecurityException.class.getDeclaredConstructor(String.class)
                                .newInstance(args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                int step = stateD + 101;
                stateC = step % 128;
                int parity = step % 2;
                // An even step throws a NullPointerException before any message is submitted. Only
                // an odd step reaches the submit and proceed calls.
                if (parity == 0) {
                    MessageBuilder builder = BaseBuilder.registry.get(kernelId);
                    throw null;
                }
                Message processMessage = ((ProcessingBuilder) BaseBuilder.registry.get(kernelId))
                        .buildProcess(context.kernels.kernel(), response, false);
                // The process message is submitted before proceed, so the next step runs with it
                // already queued.
                sessionHub.submit(processMessage);
                int nextStep = stateD + 53;
                stateC = nextStep % 128;
                int nextParity = nextStep % 2;
                callback.proceed();
                return;
            }
            int step = stateC + 51;
            stateD = step % 128;
            int parity = step % 2;
            // next() takes the candidate off the pending list. Storing it in the context makes it
            // available to the record lookup and the command TLV.
            context.currentKey = selection.next();
            SelectionState current = context.selection;
            PriorityEntry key = context.currentKey;
            // The record is looked up by the chosen key. A key without a record yields whatever
            // get returns, and has() is then called on it.
            TlvMap record = current.records.get(key);
            boolean hasTag = record.has(40709);
            Boolean present = hasTag;
            (new Object[1])[0] = present;
            if (hasTag) {
                (new Object[1])[0] = record.find(40709);
            }
            (new Object[1])[0] = record.snapshot();
            Object[] result = new Object[1];
            ReaderHandle handle = ((ReaderController) sessionHub.controller()).handle();
            // The handle's session is set to this candidate's record before the request, so the
            // request for tag 40709 reads from it.
            handle.setSession(record);
            result[0] = handle.request(Integer.valueOf(40709));
            TlvMap command = new TlvMap();
            // The command TLV carries the candidate key and, in the next entry, the decoded bytes
            // under two fixed internal tags.
            command.put(-16777209, context.currentKey.key());
            int length = View.MeasureSpec.getMode(0) + 2;
            Object[] decoded = new Object[1];
            // length is the number of output characters decodeChars keeps. Its input text is split
            // into pairs.
            decodeChars(length, "", decoded);
            command.put(-16777210, Bytes.parse(((String) decoded[0]).intern()));
            // SELECT_AID is sent with the card's command, the current kernel and the command TLV
            // built above.
            sendCommand(ApduCommand.SELECT_AID, context.card.command(), context, context.kernels.kernel(), command);
            KernelId kernelId = context.outcome.secondary();
            // If the callback is already in the secondary kernel's state, returning avoids moving
            // to the state it is in.
            if (callback.state().kernel == kernelId) {
                return;
            }
            int nextStep = stateC + 37;
            stateD = nextStep % 128;
            int nextParity = nextStep % 2;
            // An odd step moves the callback and then throws a NullPointerException. Only an even
            // step reaches the plain move below.
            if (nextParity != 0) {
                callback.moveTo(context.outcome.secondary());
                ((Object) null).hashCode();
                throw null;
            }
            callback.moveTo(context.outcome.secondary());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Round constants for decodeChars. keyCharA and keyCharC are mixed into the shifted terms,
     * while keyCharD and keyCharB are passed as the round keys.
     */
    private static char keyCharC;
    private static char keyCharB;
    private static char keyCharD;
    private static char keyCharA;
    /**
     * Counters updated modulo 128 on each call. Their parity selects the branch taken at the
     * parity tests in process.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;

    static {
        stateA = 0;
        stateB = 1;
        keyCharC = '\u66a7';
        keyCharB = '\u4820';
        stateC = 1;
        stateD = 0;
        keyCharA = '\uccf5';
        keyCharD = '\ub500';
    }

    // Decodes an obfuscated string pairwise in 16 reflective rounds.
    private static void decodeChars(int length, String text, Object[] out) {
        // text is consumed two characters at a time, so its length must be even or reading the
        // second of a pair goes past the end.
        try {
            int i = 2 % 2;
            int step = stateA + 83;
            int next = step % 128;
            stateB = next;
            int parity = step % 2;
            Object data;
            if (text != null) {
                next += 13;
                stateA = next % 128;
                int nextParity = next % 2;
                data = text.toCharArray();
            } else {
                data = text;
            }
            char[] input = (char[]) data;
            CipherState cipherState = new CipherState();
            // output matches the input length. Each pair is written back at the position it was
            // read from.
            char[] output = new char[input.length];
            cipherState.position = 0;
            char[] pair = new char[2];
            while (cipherState.position < input.length) {
                pair[0] = input[cipherState.position];
                pair[1] = input[cipherState.position + 1];
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending at
                // -589824. This stays well inside int range.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    block: {
                        if (round < 16) {
                            int roundStep = stateA + 101;
                            stateB = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char second = pair[1];
                            char first = pair[0];
                            // Addition binds tighter than XOR, so this is (first + sum) XOR
                            // ((first << 4) + k). k is the low 16 bits of keyCharA XOR the long
                            // constant.
                            int mixed = first + sum ^ (first << 4) + (char) (int) (keyCharA ^ 0x30ecff47937be69dL);
                            int shifted = first >>> 5;
                            char roundKey = keyCharD;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) second;
                                Object method = ReflectionCache.cached(-1052499586);
                                if (method == null) {
                                    method = ReflectionCache.resolve(View.resolveSizeAndState(0, 0, 0) + 48348,
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            21 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 1918038313, false,
                                            "", new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // The four-int method derives the new second character from the
                                // old one, the mixed value, first >>> 5 and the round key.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break block;
                            }
                            pair[1] = charValue;
                            char firstValue = pair[0];
                            // The second half of the round repeats the same mixing with the new
                            // second character and keyCharC, updating the first character.
                            int mixedSecond = charValue + sum ^ (charValue << 4) + (char) (int) (keyCharC ^ 0x30ecff47937be69dL);
                            int shiftedSecond = charValue >>> 5;
                            char secondKey = keyCharB;
                            char charValue1;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedSecond;
                                args[1] = mixedSecond;
                                args[0] = (int) firstValue;
                                // The same cache id is looked up as for the first half, so both
                                // halves run the same method once it has been resolved.
                                Object method = ReflectionCache.cached(-1052499586);
                                if (method == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    int methodId = 48349 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                                    char methodKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    method = ReflectionCache.resolve(methodId, methodKey,
                                            (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 20,
                                            1918038313, false, "",
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                charValue1 = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break block;
                            }
                            pair[0] = charValue1;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After all 16 rounds the pair is stored. Its position advances only
                        // through the reflective call below.
                        output[cipherState.position] = pair[0];
                        output[cipherState.position + 1] = pair[1];
                        // advances the cipher position
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipherState;
                            args[0] = cipherState;
                            Object method = ReflectionCache.cached(350871741);
                            if (method == null) {
                                method = ReflectionCache.resolve(4417 - ExpandableListView.getPackedPositionType(0L),
                                        (char) (-16748468 - Color.rgb(0, 0, 0)),
                                        (ViewConfiguration.getScrollBarSize() >> 8) + 55, -1476448022, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            // break leaves the round loop only after a successful advance. A
                            // failure falls through to the unwrap-and-throw code.
                            break;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                    // A reflective failure's cause is thrown in place of its wrapper, the same as
                    // in the other decoders.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first length characters form the result, so length must not exceed the
            // input length.
            out[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets any throwable leave decodeChars and process without being declared.
        throw (T) thrown;
    }
}
