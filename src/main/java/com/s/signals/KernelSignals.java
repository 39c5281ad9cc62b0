/*
 * Holds the two signal ids a kernel's states react to. The constructor only assigns them and there
 * are no setters, so each reference is fixed for the object's life.
 */
package com.s.signals;

import com.s.ids.Identifier;

/** The signals a kernel's states react to. */
public final class KernelSignals {

    private final Identifier primarySignal;
    private final Identifier secondarySignal;

    public KernelSignals(Identifier primarySignal, Identifier secondarySignal) {
        this.primarySignal = primarySignal;
        this.secondarySignal = secondarySignal;
    }

    public Identifier getPrimarySignal() {
        return primarySignal;
    }

    public Identifier getSecondarySignal() {
        return secondarySignal;
    }
}
