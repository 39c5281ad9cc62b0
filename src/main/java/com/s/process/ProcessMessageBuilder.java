package com.s.process;

import com.s.builder.MessageBuilder;
import com.s.process.ProcessKey;

/** Builds the process request of a flow. */
public class ProcessMessageBuilder extends MessageBuilder {

    public ProcessMessageBuilder(ProcessKey target, Keys keys) {
        super(target, keys);
    }
}
