package com.s.outcome;

import com.s.devices.TlvMap;

/** The outcome of a processing context: its data objects (status, start point, error indication). */
public final class Outcome {

    public final TlvMap data;

    public Outcome(TlvMap data) {
        this.data = data;
    }
}
