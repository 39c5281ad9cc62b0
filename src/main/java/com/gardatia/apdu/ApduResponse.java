package com.gardatia.apdu;

import com.sdk.gpo.TlvList;

/** A card reply whose content is a template of data objects (GET PROCESSING OPTIONS, GENERATE AC). */
public interface ApduResponse {

    /** The data objects of the reply's template. */
    TlvList template();

    /** The card gave no reply at all. */
    boolean isExecutionFailed();

    /** The card completed the command (90 00) and its reply was read. */
    boolean isSuccessful();
}
