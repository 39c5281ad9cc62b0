package com.s.builders;

import java.util.Map;

/** {@link com.s.registry.BuilderRegistry} under the name some callers use. */
public final class BuilderRegistry {

    public static final Map<Object, Object> BUILDERS = com.s.registry.BuilderRegistry.BUILDERS;

    public static final Map<Object, Object> builders = BUILDERS;

    private BuilderRegistry() {
    }
}
