package com.s.gg;

import com.s.devices.TlvMap;
import com.s.devices.TlvNode;

/** One of the reader's data stores (see {@link ReaderController}). */
public class ReaderHandle extends TlvMap {

    public TlvNode getTlv(Integer tag) {
        return get(tag);
    }

    public void store(TlvNode node) {
        put(node);
    }

    public void replace(TlvNode node) {
        put(node);
    }

    public void update(TlvNode node) {
        put(node);
    }
}
