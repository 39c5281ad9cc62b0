/*
 * Builds four names and four Identifier objects at construction and hands the identifiers out
 * through getters. For each of eight decodeString calls, the constructor derives an integer offset
 * and a char mask from Android platform calls. It interns each result, keeps four as names and
 * wraps the other four in Identifier objects under the default IdScope. Each getter also advances
 * the static branchCounter and branchState modulo 128, and the parity of those values decides
 * whether it returns its field or throws.
 */
package com.s.registry;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.codec.DecoderState;

public final class ClientRegistry {
    /**
     * Only the low 16 bits of this long affect the output, because the XOR in decodeString is
     * narrowed to char.
     */
    private static long decodeMask = 1142172702133864278L;
    private static int decodeIntMask;
    private static char decodeCharMask;
    /**
     * These counters are shared by all getters and all instances, so one getter's call changes
     * which branch the next getter takes.
     */
    private static int branchCounter;
    private static int branchState = 1;
    private final String billingName;
    private final String terminalName;
    private final String sdksName;
    private final String stripeName;
    private com.s.ids.Identifier billingClient;
    private com.s.ids.Identifier sdksClient;
    private com.s.ids.Identifier stripeClient;
    private com.s.ids.Identifier terminalClient;

    public ClientRegistry() {
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // The signum of the time since boot is positive on a running device, so the offset is 1 -
        // 1 = 0.
        int billingOffset = 1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char billingMask = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 25147);
        Object[] billingResult = new Object[1];
        decodeString("", "", billingOffset, "", billingMask, billingResult);
        this.billingName = ((String) billingResult[0]).intern();
        // Color.rgb(0,0,0) is opaque black, 0xFF000000 or -16777216, so this offset is 0.
        int terminalOffset = Color.rgb(0, 0, 0) + 16777216;
        // Shifting a platform duration right by 16 keeps only the bits above 65535, which gives 0
        // for small durations.
        char terminalMask = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] terminalResult = new Object[1];
        decodeString("", "", terminalOffset, "", terminalMask, terminalResult);
        this.terminalName = ((String) terminalResult[0]).intern();
        float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so the signum is 0 and the offset stays at -1466176138.
        int sdksOffset = -1466176138 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char sdksMask = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        Object[] sdksResult = new Object[1];
        decodeString("", "", sdksOffset, "", sdksMask, sdksResult);
        this.sdksName = ((String) sdksResult[0]).intern();
        // getTrimmedLength of an empty string is 0, so the offset is the constant itself.
        int stripeOffset = TextUtils.getTrimmedLength("") + 1730479530;
        char stripeMask = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 34344);
        Object[] stripeResult = new Object[1];
        decodeString("", "", stripeOffset, "", stripeMask, stripeResult);
        this.stripeName = ((String) stripeResult[0]).intern();
        int billingKeyOffset = ViewConfiguration.getTapTimeout() >> 16;
        char billingKeyMask = (char) (25146 - Gravity.getAbsoluteGravity(0, 0));
        Object[] billingKeyResult = new Object[1];
        decodeString("", "", billingKeyOffset, "", billingKeyMask, billingKeyResult);
        String billingKey = ((String) billingKeyResult[0]).intern();
        this.billingClient = new com.s.ids.Identifier(com.s.ids.IdScope.getDefault(), billingKey);
        // myPid() >> 22 is 0 for any pid below 4194304.
        int terminalKeyOffset = android.os.Process.myPid() >> 22;
        // Color.blue(0) extracts the low byte of 0, which is 0.
        char terminalKeyMask = (char) Color.blue(0);
        Object[] terminalKeyResult = new Object[1];
        decodeString("", "", terminalKeyOffset, "", terminalKeyMask, terminalKeyResult);
        String terminalKey = ((String) terminalKeyResult[0]).intern();
        this.terminalClient = new com.s.ids.Identifier(com.s.ids.IdScope.getDefault(), terminalKey);
        // MeasureSpec.getSize(0) is 0, so this matches the offset computed for the third name.
        int sdksKeyOffset = -1466176138 - View.MeasureSpec.getSize(0);
        float sdksKeyFloat = TypedValue.complexToFloat(0);
        char sdksKeyMask = (char) (sdksKeyFloat > 0.0F ? 1 : sdksKeyFloat == 0.0F ? 0 : -1);
        Object[] sdksKeyResult = new Object[1];
        decodeString("", "", sdksKeyOffset, "", sdksKeyMask, sdksKeyResult);
        String sdksKey = ((String) sdksKeyResult[0]).intern();
        this.sdksClient = new com.s.ids.Identifier(com.s.ids.IdScope.getDefault(), sdksKey);
        // TextUtils.indexOf over an empty range returns -1, so 1730479529 - (-1) gives the same
        // 1730479530 used for the fourth name.
        int stripeKeyOffset = 1730479529 - TextUtils.indexOf("", '0', 0, 0);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // A positive timeout has signum 1, which makes this mask 34344, the same as the fourth
        // name's mask.
        char stripeKeyMask = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 34343);
        Object[] stripeKeyResult = new Object[1];
        decodeString("", "", stripeKeyOffset, "", stripeKeyMask, stripeKeyResult);
        String stripeKey = ((String) stripeKeyResult[0]).intern();
        this.stripeClient = new com.s.ids.Identifier(com.s.ids.IdScope.getDefault(), stripeKey);
    }

    // Decodes an obfuscated string and stores it in result[0]
    private static void decodeString(String stateSource, String carrySource, int carryOffset, String encoded, char stateMask, Object[] result) {
        // Null inputs stay null here. The state and carry arrays must each hold at least four
        // chars, because the loop indexes them modulo 4 and carry[2] is adjusted.
        char[] encodedChars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        char[] carryChars = (char[]) (carrySource != null ? carrySource.toCharArray() : carrySource);
        char[] stateChars = (char[]) (stateSource != null ? stateSource.toCharArray() : stateSource);
        String decodedString;
        // The loop counter and running value are static fields of DecoderState, so this lock keeps
        // two concurrent decodes from advancing the same counter.
        synchronized (DecoderState.lock) {
            char[] state = (char[]) stateChars.clone();
            char[] carry = (char[]) carryChars.clone();
            // Seeds the sequence: the mask flips bits of state[0], and the offset is added to
            // carry[2], wrapping at 16 bits.
            state[0] = (char) (stateMask ^ state[0]);
            carry[2] += (char) carryOffset;
            int length = encodedChars.length;
            char[] decoded = new char[length];
            DecoderState.index = 0;
            while (DecoderState.index < length) {
                // Each step reads state slot i%4 and carry slot (i+2)%4, then writes slot (i+3)%4.
                // For i=0 it reads state[0] and carry[2] and writes slot 3.
                int carryIndex = (DecoderState.index + 2) % 4;
                int stateIndex = (DecoderState.index + 3) % 4;
                // Multiply-with-carry step: the remainder mod 65535 becomes the new state value,
                // and the quotient becomes the next carry.
                DecoderState.current = (char) ((state[DecoderState.index % 4] * 32718 + carry[carryIndex]) % 65535);
                carry[stateIndex] = (char) ((state[stateIndex] * 32718 + carry[carryIndex]) / 65535);
                state[stateIndex] = DecoderState.current;
                int position = DecoderState.index;
                char encodedChar = encodedChars[DecoderState.index];
                // The output char is the fresh state value XORed with the input char and the three
                // static masks, then truncated to 16 bits.
                decoded[position] = (char) (int) (state[stateIndex] ^ encodedChar ^ decodeMask ^ decodeIntMask ^ decodeCharMask);
                DecoderState.index++;
            }
            decodedString = new String(decoded);
        }
        // Written through the caller's array slot, which serves as the method's output.
        result[0] = decodedString;
    }

    public final com.s.ids.Identifier getBillingClient() {
        int zero = 2 % 2;
        // From branchCounter 0: next is 47, branchState 47, check 100 and branchCounter 100. Check
        // is even, so the field is returned. An even entry value always gives an even check and a
        // return; an odd one leads to the throwing branch.
        int next = branchCounter + 47;
        int state = branchState = next % 128;
        int parity = next % 2;
        com.s.ids.Identifier client = this.billingClient;
        int check = state + 53;
        branchCounter = check % 128;
        // Calling a method on a null reference throws NullPointerException before the throw null
        // runs.
        if (check % 2 != 0) {
            ((ClientRegistry) null).superHashCode();
            throw null;
        }
        return client;
    }

    public final com.s.ids.Identifier getSdksClient() {
        int zero = 2 % 2;
        // An even branchCounter on entry makes next odd and returns. An odd one makes parity 0,
        // and the division by zero throws ArithmeticException. From entry 0, branchState becomes
        // 99 and branchCounter becomes 110.
        int next = branchCounter + 99;
        int state = next % 128;
        branchState = state;
        int parity = next % 2;
        com.s.ids.Identifier client = this.sdksClient;
        if (parity == 0) {
            int failure = 21 / 0;
        }
        state += 11;
        branchCounter = state % 128;
        int check = state % 2;
        return client;
    }

    public final com.s.ids.Identifier getStripeClient() {
        int zero = 2 % 2;
        // This getter reads branchState rather than branchCounter and has no throwing branch. The
        // second assignment overwrites the first, so branchCounter ends as (branchState + 93) %
        // 128; for example, 47 gives 12.
        int state = branchState;
        int next = state + 109;
        branchCounter = next % 128;
        int parity = next % 2;
        com.s.ids.Identifier client = this.stripeClient;
        int check = state + 93;
        branchCounter = check % 128;
        int checkParity = check % 2;
        return client;
    }

    public final com.s.ids.Identifier getTerminalClient() {
        int zero = 2 % 2;
        // An odd branchCounter makes next even, and the call throws NullPointerException; an even
        // one returns. This getter sets branchState but leaves branchCounter unchanged.
        int next = branchCounter + 15;
        branchState = next % 128;
        int parity = next % 2;
        com.s.ids.Identifier client = this.terminalClient;
        if (parity == 0) {
            ((ClientRegistry) null).superHashCode();
            throw null;
        }
        return client;
    }

    /**
     * Called on a null reference in the throwing branches of the getters.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
