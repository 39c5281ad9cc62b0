package com.s.ids;

import java.util.Objects;

/** Name of a state, event or flow, unique within its scope. */
public final class Identifier {

    private final IdScope scope;
    private final String name;

    public Identifier(IdScope scope, String name) {
        this.scope = scope;
        this.name = name;
    }

    /** An identifier known by its scope alone. */
    public Identifier(IdScope scope) {
        this(scope, "");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && ((Identifier) other).scope.equals(scope)
                && ((Identifier) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scope, name);
    }

    @Override
    public String toString() {
        return scope + ":" + name;
    }
}
