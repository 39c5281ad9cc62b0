package com.s.signals;

import com.s.process.ProcessKey;

/** Where a kernel is reached on the hub. */
public final class KernelConnection {

    public final ProcessKey address;

    public KernelConnection(ProcessKey address) {
        this.address = address;
    }
}
