package com.s.outcome;

import com.s.builder.MessageBuilder;
import com.s.process.ProcessKey;

/** Builds the outcome request of a flow. */
public class OutcomeMessageBuilder extends MessageBuilder {

    public OutcomeMessageBuilder(ProcessKey target, Keys keys) {
        super(target, keys);
    }
}
