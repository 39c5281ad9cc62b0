package com.s.fa;

/** A public key recovered from its certificate. */
public interface PublicKeyCertificate {

    byte[] getSerialNumber();

    byte[] getModulus();

    byte[] getKeyExponent();

    int getModulusLength();
}
