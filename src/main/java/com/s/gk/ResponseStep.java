/*
 * Wraps one ApduResponse as a step whose execute renders its payload, status and raw bytes as hex.
 */
package com.s.gk;

import com.s.nfc.ApduResponse;
import com.s.util.Bytes;

/**
 * A NFC response step.
 *
 * @see Step
 */
public final class ResponseStep extends Step {
    public ApduResponse response;

    /**
     * Parameterized constructor.
     *
     * @param response NFC response.
     */
    public ResponseStep(ApduResponse response) {
        this.response = response;
    }

    @Override
    public void execute() {
        ApduResponse current = this.response;
        // A null response is skipped; once set, the ApduResponse constructors give all three
        // arrays non-null values.
        if (current != null) {
            Bytes.fromBytes(current.payload).toHex();
            Bytes.fromBytes(this.response.status).toHex();
            Bytes.fromBytes(this.response.raw).toHex();
            byte[] raw = this.response.raw;
        }
    }
}
