/*
 * Collects a request's fields in public slots and copies them unchecked into a new Request on each
 * build call.
 */
package com.s.requests;

import com.s.ids.Identifier;
import com.s.message.Payload;

/** Fields of a {@link Request}. */
public final class RequestBuilder {

    public Identifier key;
    public Identifier operationKey;
    public Identifier baseKey;
    public Payload payload;

    public Request build() {
        return new Request(key, operationKey, baseKey, payload);
    }
}
