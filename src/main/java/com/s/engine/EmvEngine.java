package com.s.engine;

/** The reader's engine that encrypts card data and computes values with its keys. */
public interface EmvEngine {

    byte[] encrypt(byte[] first, byte[] second) throws Exception;

    EncryptedData encryptData(byte[] first, byte[] second) throws Exception;

    byte[] compute(byte[] first, byte[] second, byte[] trailer) throws Exception;
}
