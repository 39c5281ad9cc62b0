package com.s.message;

/** The payload of a message that carries nothing but its key. */
public final class EmptyPayload extends Payload {
}
