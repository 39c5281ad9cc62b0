package com.s.fn;

import com.s.devices.TlvNode;
import com.s.ids.Identifier;
import com.s.message.Message;

/** Builds the request message that carries a data object under a key. */
public interface TlvRequestBuilder {

    Message build(Identifier key, TlvNode node);
}
