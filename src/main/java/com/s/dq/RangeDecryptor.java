package com.s.dq;

/** Gives the plain bytes of a range [from, to) of an enciphered block. */
public interface RangeDecryptor {

    byte[] decryptRange(byte[] data, int from, int to);
}
