package com.s.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The message builders of the SDK by key; {@link #builders} is the same map. */
public final class BuilderRegistry {

    public static final Map<Object, Object> BUILDERS = new ConcurrentHashMap<>();

    public static final Map<Object, Object> builders = BUILDERS;

    private BuilderRegistry() {
    }
}
