package com.s.crypto;

import java.math.BigInteger;

/** The RSA recovery of EMV Book 2: data signed with a private key, read with the public key. */
public class CryptoHelper {

    /** data^exponent mod modulus, as many bytes as the modulus (leading zeros kept). */
    public byte[] recover(byte[] data, byte[] modulus, byte[] exponent) {
        BigInteger n = new BigInteger(1, modulus);
        byte[] value = new BigInteger(1, data).modPow(new BigInteger(1, exponent), n).toByteArray();
        byte[] out = new byte[modulus.length];
        int copy = Math.min(value.length, out.length);
        System.arraycopy(value, value.length - copy, out, out.length - copy, copy);
        return out;
    }
}
