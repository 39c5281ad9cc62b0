/*
 * Each setter returns a ProfileConfigurator, so a profile is put together call by call and ended
 * with build, which gives the TransactionProfile.
 */
package com.mpos.api;

import com.mpos.profile.Action;
import com.mpos.profile.ProfileMode;
import com.mpos.profile.TransactionKind;

/** Puts a {@link TransactionProfile} together. */
public interface ProfileConfigurator {

    ProfileConfigurator mode(ProfileMode mode);

    ProfileConfigurator action(Action action);

    ProfileConfigurator kind(TransactionKind kind);

    ProfileConfigurator issuerApplicationData(byte[] issuerApplicationData);

    ProfileConfigurator cryptogram(byte[] cryptogram);

    ProfileConfigurator cryptogramAuth(byte[] cryptogramAuth);

    /**
     * Takes a further data object as its tag number and value bytes.
     */
    ProfileConfigurator tag(int tag, byte[] data);

    ProfileConfigurator customProfile(byte[] data);

    TransactionProfile build();
}
