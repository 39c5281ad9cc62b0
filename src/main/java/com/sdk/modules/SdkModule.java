package com.sdk.modules;

/** A part of the SDK that {@link com.s.registry.ModuleRegistry} registers and starts. */
public interface SdkModule {

    void init();
}
