package com.talrolio.mpos.sdk.security;

/** Hashes data for the offline data authentication. */
public interface Dashboard {

    byte[] Billing(byte[] data);
}
