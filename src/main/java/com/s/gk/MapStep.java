package com.s.gk;

import com.s.devices.TlvMap;

/**
 * A step that holds a {@link TlvMap} and a flag.
 *
 * @see Step
 */
public final class MapStep extends Step {

    public TlvMap map;
    public Boolean flag;

    public MapStep(TlvMap tlvMap, Boolean bool) {
        map = tlvMap;
        flag = bool;
    }

    /**
     * Leaves map null and sets only flag.
     */
    public MapStep(Boolean bool) {
        flag = bool;
    }

    @Override
    public void execute() {
    }
}
