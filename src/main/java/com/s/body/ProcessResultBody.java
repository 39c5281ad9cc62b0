package com.s.body;

import com.s.devices.TlvMap;
import com.s.message.Payload;

/** The body of a process result: its data objects. */
public final class ProcessResultBody extends Payload {

    public final TlvMap tlvData;
    /** The process gave a result to pass on. */
    public final boolean processResult;

    public ProcessResultBody(TlvMap tlvData, boolean processResult) {
        this.tlvData = tlvData;
        this.processResult = processResult;
    }
}
