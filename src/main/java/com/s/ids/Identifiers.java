package com.s.ids;

public final class Identifiers {

    private Identifiers() {
    }

    public static IdScope defaultNamespace() {
        return IdScope.getDefault();
    }

    /** A new scope numbered by {@link IdGenerator#nextId()}. */
    public static IdScope generate() {
        return new IdScope(IdGenerator.nextId());
    }
}
