package com.s.completion;

import com.s.builder.MessageBuilder;
import com.s.process.ProcessKey;

/** Builds the completion request of a flow. */
public class CompletionMessageBuilder extends MessageBuilder {

    public CompletionMessageBuilder(ProcessKey target, Keys keys) {
        super(target, keys);
    }
}
