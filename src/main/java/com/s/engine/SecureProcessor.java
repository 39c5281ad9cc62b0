package com.s.engine;

/** The reader's processor that decrypts data with its keys. */
public interface SecureProcessor {

    byte[] decrypt(byte[] data) throws Exception;
}
