package com.s.devices;

import com.s.codec.ByteData;
import com.s.outcome.OutcomeStatus;
import com.s.outcome.StartPoint;

/**
 * Outcome Parameter Set, tag DF8129 (EMV Book C-2): status, start, online response data, CVM,
 * presence flags, alternate interface, field off request, removal timeout. Fields not set read
 * "not applicable".
 */
public final class OutcomeParameterSet extends TlvLeaf {

    public OutcomeParameterSet(ByteData value) {
        super(TagRegistry.lookup(14647593), value != null ? value : ByteData.fromHex("F0F0F0F000F0FF00"));
    }

    public void setStatus(OutcomeStatus status) {
        connect.set(0, status.code);
    }

    public void setStart(StartPoint start) {
        connect.set(1, start.code);
    }

    /** The CVM in the high nibble of byte 4: 0 no CVM, 1 signature, 2 online PIN, 3 confirmation code verified. */
    public void setCvm(int cvm) {
        connect.set(3, cvm << 4);
    }

    public int getCvm() {
        return (connect.byteAt(3) & 0xF0) >> 4;
    }

    /** Byte 5 bit 4: a receipt is required. */
    public void setReceipt(boolean required) {
        connect.set(4, required ? connect.byteAt(4) | 0x08 : connect.byteAt(4) & ~0x08);
    }

    public void setFieldOffRequest(byte holdTime) {
        connect.set(6, holdTime);
    }
}
