package com.s.response;

import com.s.builder.MessageBuilder;
import com.s.devices.TlvMap;
import com.s.gk.CardStep;
import com.s.header.MessageHeader;
import com.s.message.Message;
import com.s.process.ProcessKey;

/** Builds the message that passes a process result's data objects on. */
public class ResultMessageBuilder extends MessageBuilder {

    public ResultMessageBuilder(ProcessKey target, Keys keys) {
        super(target, keys);
    }

    /** The message that ends the application, with the encoded outcome. */
    public Message buildEnd(MessageHeader header, byte[] outcome) {
        return build(header, new com.s.payload.BytesPayload(outcome));
    }

    public Message buildResult(MessageHeader header, TlvMap data) {
        return build(header, new CardStep(data));
    }
}
