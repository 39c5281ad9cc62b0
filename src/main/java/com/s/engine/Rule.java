package com.s.engine;

import com.s.devices.TlvMap;

/** A configuration rule that puts the data objects it stands for into the reader's data. */
public interface Rule {

    void apply(TlvMap data);
}
