package com.s.gk;

import com.s.devices.TlvMap;

import java.util.List;

/**
 * A step made up of a list of {@link TlvMap} and one additional map.
 *
 * @see TlvMap
 */
public final class MapPairStep extends Step {
    public List<TlvMap> maps;
    public TlvMap map;

    /**
     * The argument order differs from the field order: the single map comes first and the list
     * second.
     */
    public MapPairStep(TlvMap map, List<TlvMap> list) {
        this.maps = list;
        this.map = map;
    }

    @Override
    public void execute() {
    }
}
