package com.s.message;

import com.s.header.MessageHeader;
import com.s.process.ProcessKey;

/** Puts a {@link Message} together from a header, a target (which goes before the header's), a key and a body. */
public final class MessageAssembler {

    public MessageHeader header;
    public ProcessKey target;
    public ProcessKey key;
    public Payload body;

    public Message build() {
        ProcessKey source = header != null ? header.source : null;
        ProcessKey destination = target != null ? target : header != null ? header.destination : null;
        return new Message(source, destination, key, null, body);
    }
}
