package com.s.engine;

/** Data that the reader's {@link EmvEngine} has encrypted. */
public interface EncryptedData {
}
