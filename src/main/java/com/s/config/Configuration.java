package com.s.config;

import com.s.ids.Identifier;
import com.s.process.ProcessKey;

/** The configuration of a kernel: its address on the hub and its identifier. */
public final class Configuration {

    private final ProcessKey kernelId;
    private final Identifier identifier;

    public Configuration(ProcessKey kernelId, Identifier identifier) {
        this.kernelId = kernelId;
        this.identifier = identifier;
    }

    public ProcessKey getKernelId() {
        return kernelId;
    }

    public Identifier getIdentifier() {
        return identifier;
    }
}
