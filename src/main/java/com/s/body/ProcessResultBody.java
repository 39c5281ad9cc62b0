package com.s.body;

import com.s.devices.TlvMap;
import com.s.message.Payload;

/** The body of a process result: its data objects. */
public final class ProcessResultBody extends Payload {

    public final TlvMap tlvData;

    public ProcessResultBody(TlvMap tlvData) {
        this.tlvData = tlvData;
    }
}
