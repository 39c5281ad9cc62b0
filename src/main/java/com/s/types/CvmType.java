package com.s.types;

/** The cardholder verification a terminal asks for above its CVM limit. */
public enum CvmType {
    ONLINE_PIN,
    SIGNATURE,
    ONLINE_PIN_AND_SIGNATURE,
    CDCVM_ONLY,
    NO_CVM
}
