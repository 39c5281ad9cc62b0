package com.s.response;

import com.s.builder.MessageBuilder;
import com.s.process.ProcessKey;

/** Builds the answer that carries a request's payload back. */
public class ResponseMessageBuilder extends MessageBuilder {

    public ResponseMessageBuilder(ProcessKey target, Keys keys) {
        super(target, keys);
    }
}
