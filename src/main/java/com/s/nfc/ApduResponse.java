/*
 * Splits a raw response into a payload and two status bytes, sets success for status 90 00, and
 * checks the payload's first byte.
 */
package com.s.nfc;

import com.s.cache.CacheKey;

import java.util.HashMap;

/**
 * Data container for the response to an NFC command, split into the payload and
 * the two status bytes.
 */
public final class ApduResponse {

    public static HashMap<CacheKey, CachedResponse> cache;
    public boolean success;
    public byte[] raw;
    public byte[] payload;
    public byte[] status;
    public long timestamp;

    /**
     * Parameterized constructor.
     *
     * @param response The response data.
     */
    public ApduResponse(byte[] response) {

        // Null or fewer than 2 bytes leaves success false, with an empty payload and 2 zero bytes
        // in both status and raw.
        if (response == null || response.length < 2) {
            success = false;
            payload = new byte[0];
            status = new byte[2];
            raw = new byte[2];
            return;
        }

        // raw refers to the caller's array itself, while payload is a copy.
        raw = response;
        if (response.length > 2) {
            payload = new byte[response.length - 2];
            System.arraycopy(response, 0, payload, 0, response.length - 2);
        } else {
            payload = new byte[0];
        }

        // For {0x70, 0x01, 0x90, 0x00} the payload is {0x70, 0x01} and status is {0x90, 0x00}, so
        // success becomes true.
        status = new byte[]{response[response.length - 2], response[response.length - 1]};

        if ((status[0] & 0xFF) == 0x90 && status[1] == 0x00) {
            success = true;
            return;
        }
    }

    public ApduResponse(byte[] response, long i) {
        this(response);
        timestamp = i;
    }

    public final boolean isTemplate70() {
        return payload.length > 0 && payload[0] == 0x70;
    }

    public final boolean isTemplate80() {
        // The cast is needed because bytes are signed: 0x80 as an int is 128, which no byte
        // equals.
        return payload.length > 0 && payload[0] == (byte) 0x80;
    }

    public final boolean isTemplate77() {
        return payload.length > 0 && payload[0] == 0x77;
    }
}
