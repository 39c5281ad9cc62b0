package com.s.operations;

import com.s.ids.Identifier;

/** An operation of a session, known by its base key. */
public abstract class Operation {

    protected final Identifier baseKey;

    protected Operation(Identifier baseKey) {
        this.baseKey = baseKey;
    }

    public final Identifier getBaseKey() {
        return baseKey;
    }
}
