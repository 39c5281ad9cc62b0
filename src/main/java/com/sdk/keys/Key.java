package com.sdk.keys;

/** Name of a state, message type or message of a {@link com.sdk.statemachine.StateMachine}. */
public final class Key {

    public final String name;

    public Key(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && ((Key) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
