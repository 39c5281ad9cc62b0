package com.s.params;

import com.s.devices.TlvMap;

/** Parameters a processing step gathered, as data objects. */
public final class Parameters {

    public final TlvMap values = new TlvMap();
}
