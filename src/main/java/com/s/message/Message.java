/*
 * Holds one hub message: sender, receiver, message key, command id and payload, each set once by
 * the protected constructor and never changed. Several getters return the same field under two or
 * three names. The validate method checks only the two addresses, so the key, command id and
 * payload may stay null.
 */
package com.s.message;

import com.s.process.ProcessKey;

/** A message between SDK components on the hub, made by {@link MessageBuilder}. */
public class Message {

    private final ProcessKey source;
    private final ProcessKey destination;
    private final ProcessKey key;
    /**
     * Null for messages put together by MessageAssembler, which passes no command id.
     */
    private final ProcessKey commandId;
    private final Payload payload;

    /**
     * MessageBuilder calls this with its target whenever its destination is null.
     */
    protected Message(ProcessKey source, ProcessKey destination, ProcessKey key, ProcessKey commandId,
            Payload payload) {
        this.source = source;
        this.destination = destination;
        this.key = key;
        this.commandId = commandId;
        this.payload = payload;
    }

    /** Refuses a message without sender or receiver. */
    public void validate() {
        if (source == null || destination == null) {
            throw new IllegalStateException("Message needs a source and a destination: " + this);
        }
    }

    public ProcessKey getSource() {
        return source;
    }

    public ProcessKey source() {
        return source;
    }

    public ProcessKey getDestination() {
        return destination;
    }

    public ProcessKey target() {
        return destination;
    }

    public ProcessKey getKey() {
        return key;
    }

    public ProcessKey key() {
        return key;
    }

    public ProcessKey getCommandId() {
        return commandId;
    }

    public Payload getPayload() {
        return payload;
    }

    public Payload payload() {
        return payload;
    }

    public Payload getBody() {
        return payload;
    }

    @Override
    public String toString() {
        // Null fields print as null, so this text can name the invalid message in the exception
        // from validate.
        return "Message(" + key + ": " + source + " -> " + destination + ")";
    }
}
