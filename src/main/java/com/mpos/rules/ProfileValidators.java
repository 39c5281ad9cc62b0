package com.mpos.rules;

import com.mpos.profile.Action;
import com.mpos.profile.ProfileMode;
import com.mpos.profile.TransactionKind;
import com.s.gn.RequiredTagValidator;
import com.s.gn.Validator;

/** The rules a transaction profile must keep, by its mode, action and kind. */
public final class ProfileValidators {

    public static ProfileValidators instance;

    /** A custom profile must carry its data (tag FF000001); the other profiles have no further rule. */
    public Validator forProfile(ProfileMode mode, Action action, TransactionKind kind) {
        return mode == ProfileMode.CUSTOM
                ? new RequiredTagValidator(0xFF000001, "Custom transaction profile without its data")
                : null;
    }
}
