/*
 * Turns an operation key and a TLV node into a Request, adding the session key from a shared
 * SessionKeys object and the base key held by Operation.
 */
package com.s.session;

import com.s.devices.TlvNode;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.operations.Operation;
import com.s.payloads.NodePayload;
import com.s.requests.Request;
import com.s.requests.RequestBuilder;

public final class SessionOperation extends Operation {
    private SessionKeys sessionKeys;

    public SessionOperation(SessionKeys sessionKeys, Identifier baseKey) {
        super(baseKey);
        this.sessionKeys = sessionKeys;
    }

    public final Request buildRequest(Identifier operationKey, TlvNode node) {
        RequestBuilder builder = new RequestBuilder();
        // Read on every call, so each request carries the session key.
        builder.key = this.sessionKeys.getSessionKey();
        builder.operationKey = operationKey;
        builder.baseKey = this.baseKey;
        builder.payload = new NodePayload(node);
        return builder.build();
    }
}
