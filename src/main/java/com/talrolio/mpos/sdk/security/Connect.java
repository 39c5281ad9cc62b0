/*
 * Hashes bytes with SHA-1 through the platform's MessageDigest.
 */
package com.talrolio.mpos.sdk.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1, the hash of EMV Book 2. */
public final class Connect implements Dashboard {

    @Override
    public byte[] Billing(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
