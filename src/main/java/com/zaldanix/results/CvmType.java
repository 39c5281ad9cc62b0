package com.zaldanix.results;

/** The CVM of the outcome (EMV Book C-2, Outcome Parameter Set byte 4). */
public enum CvmType {
    NO_CVM(0x0),
    OBTAIN_SIGNATURE(0x1),
    ONLINE_PIN(0x2),
    CONFIRMATION_CODE_VERIFIED(0x3);

    public final int code;

    CvmType(int code) {
        this.code = code;
    }
}
