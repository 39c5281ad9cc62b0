package com.s.pipeline;

import com.s.devices.TlvMap;

/** Works on the data objects of a store: reads some and adds or changes others. */
public interface TagHandler {

    void handle(TlvMap tlvMap);
}
