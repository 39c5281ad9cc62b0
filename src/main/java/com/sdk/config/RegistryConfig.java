package com.sdk.config;

/** The settings object that {@link com.s.registry.ModuleRegistry} gives as its one instance. */
public final class RegistryConfig {
}
