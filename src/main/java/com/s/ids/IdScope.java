package com.s.ids;

/** Namespace of {@link Identifier}s; identifiers of different scopes never equal each other. */
public final class IdScope {

    private static final IdScope DEFAULT = new IdScope(0);

    private final int id;

    IdScope(int id) {
        this.id = id;
    }

    public static IdScope getDefault() {
        return DEFAULT;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IdScope && ((IdScope) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return Integer.toString(id);
    }
}
