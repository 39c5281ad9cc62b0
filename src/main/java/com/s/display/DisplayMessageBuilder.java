package com.s.display;

import com.s.builder.MessageBuilder;
import com.s.process.ProcessKey;

/** Builds the display request of a flow. */
public class DisplayMessageBuilder extends MessageBuilder {

    public DisplayMessageBuilder(ProcessKey target, Keys keys) {
        super(target, keys);
    }
}
