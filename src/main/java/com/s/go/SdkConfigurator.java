/*
 * Collects SDK configuration tags into one SdkConfig through fluent setters, then build() fills in
 * missing defaults, checks required tags and rejects reserved card tags before returning that same
 * instance. Each setter ignores null input and returns this, so calls can be chained in any order
 * before build(). Setters and build() also update the static counters callState and callSeed,
 * which every instance shares and which stay within 0 to 127 through the modulo. Several default
 * values come from decodeString, which writes its result into the first slot of a one-element
 * array.
 */
package com.s.go;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.s.er.Environment;
import com.mpos.api.SdkConfigBuilder;
import com.mpos.data.Bytes;
import com.s.reflect.ReflectionCache;
import com.mpos.text.DecodeState;
import com.s.gn.RequiredTagValidator;
import com.s.gn.ReservedTagValidator;
import com.s.gn.TagRequirement;
import com.s.gn.Validator;
import com.s.gn.ValidatorChain;

import java.lang.reflect.Method;
import java.util.Currency;

/**
 * The {@code SdkConfigurator} is used for initializing the TLV configurations.
 */
public final class SdkConfigurator implements SdkConfigBuilder {

    /**
     * Shared by every instance; decodeString and the setters read and overwrite these counters,
     * always reducing them modulo 128.
     */
    private static int decodeState;
    private static int decodeSeed = 1;
    /**
     * Combined by XOR with a fixed constant for the initial decode, and passed unchanged as the
     * key for each per-character step.
     */
    private static long decodeKey = -4098861459746020578L;
    private static int callState;
    private static int callSeed = 1;

    /**
     * The single SdkConfig every setter writes to and build() returns; repeated build() calls
     * return this same object, including defaults added earlier.
     */
    private final SdkConfig config = new SdkConfig();

    // Decodes an encoded string into out[0].
    private static void decodeString(int offset, String encoded, Object[] out) {
        try {
            int i1 = 2 % 2;
            int i2 = decodeSeed + 65;
            decodeState = i2 % 128;
            if (i2 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // A null input leaves chars null and hands it on to DecodeState.decode.
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            DecodeState state = new DecodeState();
            char[] decoded = DecodeState.decode(decodeKey ^ 0x5fbcc10d5a9d2b86L, chars, offset);
            // The first four decoded characters act as a header: the loop starts after them, mixes
            // each later character with one of them via index % 4, and they are left out of the
            // returned string.
            state.index = 4;
            while (state.index < decoded.length) {
                int i3 = decodeState + 31;
                decodeSeed = i3 % 128;
                int i4 = i3 % 2;
                // keyIndex counts from 0 for the first character after the header.
                state.keyIndex = state.index - 4;
                int position = state.index;
                long mixed = decoded[state.index] ^ decoded[state.index % 4];
                long keyIndex = state.keyIndex;
                long key = decodeKey;
                try {
                    Object[] charArgs = new Object[3];
                    charArgs[2] = key;
                    charArgs[1] = keyIndex;
                    charArgs[0] = mixed;
                    // Looks up a cached reflective method by id and resolves it only on a miss, so
                    // later characters reuse the same Method.
                    Object charMethod = ReflectionCache.get(401024099);
                    if (charMethod == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        charMethod = ReflectionCache.resolve((currentThreadTimeMillis < -1L ? -1
                                : currentThreadTimeMillis == -1L ? 0 : 1) + 24081,
                                (char) (3543 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                                -16777197 - Color.rgb(0, 0, 0), -1527647180, false, "",
                                new Class[]{long.class, long.class, long.class});
                    }
                    // The invoked method returns the replacement character, written back at the
                    // position captured before the step call.
                    decoded[position] = (Character) ((Method) charMethod).invoke(null, charArgs);
                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = state;
                    stepArgs[0] = state;
                    // The second method receives state twice; the while loop only ends if this
                    // call advances state.index.
                    Object stepMethod = ReflectionCache.get(1176174403);
                    if (stepMethod == null) {
                        int i6 = 42186 - View.combineMeasuredStates(0, 0);
                        char c = (char) (48199 - Color.green(0));
                        float complexToFloat = TypedValue.complexToFloat(0);
                        stepMethod = ReflectionCache.resolve(i6, c,
                                31 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), -183750892,
                                false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                } catch (Throwable e) {
                    // Reflection wraps failures of the invoked method in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            out[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave this method without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets tag 0x9F15.
     *
     * @return This builder.
     */
    @Override
    public final SdkConfigBuilder legacy(final byte[] legacy) {
        int i = 2 % 2;
        int i1 = callSeed;
        int i2 = i1 + 89;
        callState = i2 % 128;
        int i3 = i2 % 2;
        // With null input only the shared counters change and config keeps any earlier value of
        // tag 40725.
        if (legacy != null) {
            i1 += 79;
            callState = i1 % 128;
            int i4 = i1 % 2;
            config.putTag(40725, legacy);
            int i5 = callState + 63;
            callSeed = i5 % 128;
            int i6 = i5 % 2;
        }
        return this;
    }

    /**
     * Sets tag 0x9F1A.
     *
     * @return This builder.
     */
    @Override
    public final SdkConfigBuilder uniqueId(final byte[] uniqueId) {
        int i = 2 % 2;
        if (uniqueId != null) {
            int i1 = callState + 89;
            callSeed = i1 % 128;
            int i2 = i1 % 2;
            if (i2 == 0) {
                config.putTag(40730, uniqueId);
                ((Object) null).hashCode();
                throw null;
            }
            // Writes tag 40730, which build() later requires through uniqueIdCheck.
            config.putTag(40730, uniqueId);
            int i3 = callState + 55;
            callSeed = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }
        return this;
    }

    /**
     * Sets the currency code and the currency exponent.
     *
     * @return This builder.
     */
    @Override
    public final SdkConfigBuilder currency(final Currency currency) {
        int i = 2 % 2;
        int i1 = callState + 91;
        callSeed = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        if (currency != null) {
            // Writes the currency code under 24362 and the exponent under 24374; build() requires
            // both tags and sets neither by default, so this call is needed before build().
            config.putTag(24362,
                    Bytes.fromHex(String.format("", Integer.valueOf(currency.getNumericCode()))).toBytes());
            // getDefaultFractionDigits gives 2 for a currency such as EUR, stored as the single
            // byte 0x02; pseudo-currencies return -1, which the byte cast turns into 0xFF.
            config.putTag(24374, Bytes.fromByte((byte) currency.getDefaultFractionDigits()).toBytes());
            int i2 = callState + 97;
            callSeed = i2 % 128;
            int i3 = i2 % 2;
        }
        return this;
    }

    /**
     * Stores tag 40787 when non-null; build() requires this tag through apiVersionCheck and adds
     * no default, so skipping this call makes build() throw.
     */
    @Override
    public final SdkConfigBuilder apiVersion(final byte[] apiVersion) {
        int i = 2 % 2;
        int i1 = callSeed + 57;
        int i2 = i1 % 128;
        callState = i2;
        int i3 = i1 % 2;
        if (apiVersion != null) {
            i2 += 7;
            callSeed = i2 % 128;
            int i4 = i2 % 2;
            config.putTag(40787, apiVersion);
        }
        int i4 = callState + 121;
        callSeed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return this;
    }

    /**
     * Adds the missing defaults, validates and returns the {@code SdkConfig} instance.
     *
     * @return A {@code SdkConfig} instance.
     */
    @Override
    public final Environment build() {
        int i = 2 % 2;

        // The outer chain runs three stages in order: fill defaults, check caller-supplied tags,
        // reject reserved tags; running the reserved check last means defaults added here are
        // screened too.
        ValidatorChain chain = new ValidatorChain();
        ValidatorChain requiredSdkParams = new ValidatorChain();

        float scrollFriction = ViewConfiguration.getScrollFriction();
        int i1 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1;
        Object[] os = new Object[1];
        // Each decoded default is read from its array's first slot and interned; its offset comes
        // from a sign test on a platform value.
        decodeString(i1, "", os);
        Validator defaultDf810c = new TagRequirement(14647564, Bytes.fromHex(((String) os[0]).intern()));
        // TagRequirement only inserts its default when the tag is absent, so values set by the
        // caller win.
        requiredSdkParams.validators.add(defaultDf810c);

        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int i2 = 1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] os1 = new Object[1];
        decodeString(i2, "", os1);
        Validator default9f35 = new TagRequirement(40757, Bytes.fromHex(((String) os1[0]).intern()));
        requiredSdkParams.validators.add(default9f35);

        // An absent tag 40768 becomes five zero bytes.
        Validator default9f40 = new TagRequirement(40768, Bytes.fromBytes(new byte[5]));
        requiredSdkParams.validators.add(default9f40);

        Validator defaultDf8130 = new TagRequirement(14647600, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8130);

        Validator defaultDf812d = new TagRequirement(14647597, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf812d);

        Validator defaultDf8127 = new TagRequirement(14647591, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8127);

        Validator defaultDf811a = new TagRequirement(14647578, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf811a);

        int argb = Color.argb(0, 0, 0, 0);
        Object[] os2 = new Object[1];
        decodeString(argb, "", os2);
        Validator default9f6d = new TagRequirement(40813, Bytes.fromHex(((String) os2[0]).intern()));
        requiredSdkParams.validators.add(default9f6d);

        Validator defaultDf8133 = new TagRequirement(14647603, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8133);

        Validator defaultDf8132 = new TagRequirement(14647602, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8132);

        Validator defaultDf8136 = new TagRequirement(14647606, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8136);

        Validator defaultDf8137 = new TagRequirement(14647607, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8137);

        Validator defaultDf8134 = new TagRequirement(14647604, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8134);

        Validator defaultDf8135 = new TagRequirement(14647605, Bytes.fromHex(""));
        requiredSdkParams.validators.add(defaultDf8135);

        Validator default9f09 = new TagRequirement(40713, Bytes.fromHex(""));
        requiredSdkParams.validators.add(default9f09);

        int i3 = ViewConfiguration.getJumpTapTimeout() >> 16;
        Object[] os3 = new Object[1];
        decodeString(i3, "", os3);
        Validator default9f6dSecond = new TagRequirement(40813, Bytes.fromHex(((String) os3[0]).intern()));
        requiredSdkParams.validators.add(default9f6dSecond);

        // Nested chains run in insertion order, so every default is in place before the reporting
        // checks.
        chain.validators.add(requiredSdkParams);

        ValidatorChain requiredReportingParams = new ValidatorChain();

        // These tags get no default: each must have been set through uniqueId, legacy, currency or
        // apiVersion, or build() throws IllegalArgumentException.
        RequiredTagValidator uniqueIdCheck = new RequiredTagValidator(40730, "");
        requiredReportingParams.validators.add(uniqueIdCheck);

        RequiredTagValidator legacyCheck = new RequiredTagValidator(40725, "");
        requiredReportingParams.validators.add(legacyCheck);

        RequiredTagValidator currencyCheck = new RequiredTagValidator(24362, "");
        requiredReportingParams.validators.add(currencyCheck);

        RequiredTagValidator apiVersionCheck = new RequiredTagValidator(40787, "");
        requiredReportingParams.validators.add(apiVersionCheck);

        // Tag 24374 is only written by currency(), together with 24362.
        RequiredTagValidator exponentCheck = new RequiredTagValidator(24374, "");
        requiredReportingParams.validators.add(exponentCheck);

        chain.validators.add(requiredReportingParams);

        // Walks every tag in config and throws on the first one found in Registry.reservedTags().
        Validator reservedTags = new ReservedTagValidator();
        chain.validators.add(reservedTags);

        // Validation mutates config; if a check throws, the defaults already added stay in the
        // builder's config.
        chain.validate(config);

        SdkConfig result = config;
        int i4 = callState + 15;
        callSeed = i4 % 128;
        int i5 = i4 % 2;
        // Returns the builder's own config, not a copy, so later setter calls change the returned
        // Environment.
        return result;
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown as is; the
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
     * treats the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
