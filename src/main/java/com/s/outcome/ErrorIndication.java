package com.s.outcome;

import com.s.codec.ByteData;
import com.s.devices.TagRegistry;
import com.s.devices.TlvLeaf;

/** Error Indication, tag DF8115: L1, L2, L3 error, status word and the message shown on error. */
public final class ErrorIndication extends TlvLeaf {

    public ErrorIndication(ByteData value) {
        super(TagRegistry.lookup(14647573), value != null ? value : ByteData.fromHex("0000000000FF"));
    }

    public void setL2Error(L2Error error) {
        connect.set(1, error.code);
    }

    public void setL3Error(L3Error error) {
        connect.set(2, error.code);
    }
}
