package com.s.message;

import com.s.process.ProcessKey;

/** Fields of a {@link Message}; target is the destination under another name. */
public class MessageBuilder {

    public ProcessKey source;
    public ProcessKey destination;
    public ProcessKey target;
    public ProcessKey key;
    public ProcessKey commandId;
    public Payload payload;

    public Message build() {
        return new Message(source, destination != null ? destination : target, key, commandId, payload);
    }
}
