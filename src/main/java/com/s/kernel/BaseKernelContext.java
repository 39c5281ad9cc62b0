package com.s.kernel;

import com.s.config.Configuration;

/** The context of a kernel: its configuration. Each kernel's context extends it. */
public class BaseKernelContext {

    public final Configuration config;

    public BaseKernelContext(Configuration config) {
        this.config = config;
    }
}
