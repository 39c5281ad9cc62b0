package com.s.process;

import java.util.Objects;

/** Address of an SDK component on the message hub, and key of the messages it handles. */
public final class ProcessKey {

    public final int id;

    public final String name;

    public ProcessKey(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ProcessKey && ((ProcessKey) other).id == id
                && Objects.equals(((ProcessKey) other).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return name + "#" + id;
    }
}
