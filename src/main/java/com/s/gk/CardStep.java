package com.s.gk;

import com.s.devices.TlvMap;

/**
 * Step container that holds a {@link TlvMap}.
 *
 * @see Step
 */
public final class CardStep extends Step {
    public TlvMap map;

    /**
     * Parameterized constructor.
     *
     * @param map The Tlv map.
     */
    public CardStep(TlvMap map) {
        // The map is kept by reference, and no copy is made.
        this.map = map;
    }

    @Override
    public void execute() {
    }
}
