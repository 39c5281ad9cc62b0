package com.s.go;

import com.mpos.api.ProfileConfigurator;
import com.mpos.api.TransactionProfile;
import com.mpos.profile.Action;
import com.mpos.profile.ProfileMode;
import com.mpos.profile.TransactionKind;
import com.mpos.rules.ProfileValidators;
import com.s.gn.Validator;

/**
 * The {@code ProfileBuilder} class is used to create specialized transactions.
 */
public final class ProfileBuilder implements ProfileConfigurator {

    private TransactionKind kind;
    private Action action;
    private ProfileMode mode;
    private final ProfileTlv tlv = new ProfileTlv();

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param mode The {@code ProfileMode} instance used to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator mode(ProfileMode mode) {
        if (mode != null) {
            this.mode = mode;
        }
        return this;
    }

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param action The {@code Action} instance used to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator action(Action action) {
        if (action != null) {
            this.action = action;
        }
        return this;
    }

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param amount The {@code TransactionKind} instance used to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator kind(TransactionKind amount) {
        if (amount != null) {
            kind = amount;
        }
        return this;
    }

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param issuerApplicationData The POS input parameters to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator issuerApplicationData(final byte[] issuerApplicationData) {
        if (issuerApplicationData != null) {
            tlv.putTag(14647590, issuerApplicationData);
        }
        return this;
    }

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param cryptogram The POS input parameters to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator cryptogram(final byte[] cryptogram) {
        if (cryptogram != null) {
            tlv.putTag(14647588, cryptogram);
        }
        return this;
    }

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param cryptogramAuth The POS input parameters to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator cryptogramAuth(final byte[] cryptogramAuth) {
        if (cryptogramAuth != null) {
            tlv.putTag(14647589, cryptogramAuth);
        }
        return this;
    }

    /**
     * Returns this {@code ProfileConfigurator} instance.
     *
     * @param tag  The POS input parameters to construct the profile.
     * @param data The POS input parameters to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator tag(final int tag, final byte[] data) {
        if (data != null) {
            tlv.putTag(tag, data);
        }
        return this;
    }

    /**
     * Switches the profile to the custom mode and stores its data.
     *
     * @param data The POS input parameters to construct the profile.
     * @return A {@code ProfileConfigurator} instance.
     */
    @Override
    public final ProfileConfigurator customProfile(final byte[] data) {
        if (data != null) {
            mode = ProfileMode.CUSTOM;
            tlv.putTag(-16777215, data);
        }
        return this;
    }

    /**
     * Returns a {@code TransactionProfile} instance.
     *
     * @return A {@code TransactionProfile} instance.
     */
    @Override
    public final TransactionProfile build() {
        if (mode != null && action != null && kind != null) {
            if (ProfileValidators.instance == null) {
                ProfileValidators.instance = new ProfileValidators();
            }
            final Validator validator = ProfileValidators.instance.forProfile(mode, action, kind);
            if (validator != null) {
                validator.validate(tlv);
            }
            return tlv;
        } else {
            throw new IllegalArgumentException("Invalid Transaction Profile configuration");
        }
    }
}
