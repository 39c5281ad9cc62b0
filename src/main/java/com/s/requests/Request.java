/*
 * Holds a session operation's request as four fields, each set once by the package-private
 * constructor. Outside this package, a request can only be made through RequestBuilder. No field
 * is checked, so any of them may be null.
 */
package com.s.requests;

import com.s.ids.Identifier;
import com.s.message.Payload;

/** A request of a session operation, made by {@link RequestBuilder}. */
public final class Request {

    private final Identifier key;
    private final Identifier operationKey;
    private final Identifier baseKey;
    private final Payload payload;

    Request(Identifier key, Identifier operationKey, Identifier baseKey, Payload payload) {
        this.key = key;
        this.operationKey = operationKey;
        this.baseKey = baseKey;
        this.payload = payload;
    }

    public Identifier getKey() {
        return key;
    }

    public Identifier getOperationKey() {
        return operationKey;
    }

    public Identifier getBaseKey() {
        return baseKey;
    }

    public Payload getPayload() {
        return payload;
    }
}
