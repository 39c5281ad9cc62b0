package com.s.ft;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** What the offline data authentication computes with: the SHA-1 hash of EMV Book 2. */
public class ConfigProvider {

    public byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
