package com.s.reader;

import com.s.devices.OutcomeParameterSet;
import com.s.devices.TlvMap;

/** Puts an outcome together: its parameters with the data objects that go with them. */
public final class OutcomeBuilder {

    public OutcomeParameterSet parameters;

    private TlvMap data = new TlvMap();

    public OutcomeBuilder build(TlvMap data) {
        this.data = data;
        return this;
    }

    /** The outcome's data objects and parameters, each encoded as TLV, one after another. */
    public byte[] encode() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (com.s.devices.TlvNode node : toTlvMap().content()) {
            byte[] bytes = node.encode().getBytes();
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** The data objects and the parameters, as one map. */
    public TlvMap toTlvMap() {
        TlvMap outcome = data.snapshot();
        outcome.add(parameters);
        return outcome;
    }
}
