package com.s.contactless;

import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payload.BytesPayload;

/** Builds the reply to a request of the contactless reader's session, carrying the bytes it gave. */
public class SessionBuilder {

    public static Message build(Message request, byte[] data) {
        MessageBuilder builder = new MessageBuilder();
        builder.source = request.target();
        builder.target = request.source();
        builder.key = request.key();
        builder.payload = new BytesPayload(data);
        return builder.build();
    }
}
