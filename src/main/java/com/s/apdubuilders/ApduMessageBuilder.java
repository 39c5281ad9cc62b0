package com.s.apdubuilders;

import com.s.apdu.ApduCommand;
import com.s.gk.ApduCommandStep;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.process.ProcessKey;

/** Builds the message that takes a command APDU to the part that sends it to the card. */
public class ApduMessageBuilder {

    private final ProcessKey key;

    public ApduMessageBuilder(ProcessKey key) {
        this.key = key;
    }

    public Message build(ProcessKey destination, ApduCommand apdu, ProcessKey source) {
        MessageBuilder builder = new MessageBuilder();
        builder.source = source;
        builder.target = destination;
        builder.key = key;
        builder.payload = new ApduCommandStep(apdu);
        return builder.build();
    }
}
