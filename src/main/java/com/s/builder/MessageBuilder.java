package com.s.builder;

import com.s.header.MessageHeader;
import com.s.message.EmptyPayload;
import com.s.message.Message;
import com.s.message.MessageAssembler;
import com.s.message.Payload;
import com.s.process.ProcessKey;

/** Builds the messages of one kind: they go to {@link #target} under the builder's {@link #keys}. */
public class MessageBuilder {

    /** The keys of the messages a builder makes: the request and the one that follows it. */
    public static final class Keys {
        private final ProcessKey primaryKey;
        private final ProcessKey secondaryKey;

        public Keys(ProcessKey primaryKey, ProcessKey secondaryKey) {
            this.primaryKey = primaryKey;
            this.secondaryKey = secondaryKey;
        }

        public ProcessKey primaryKey() {
            return primaryKey;
        }

        public ProcessKey secondaryKey() {
            return secondaryKey;
        }
    }

    public final ProcessKey target;
    public final Keys keys;

    public MessageBuilder(ProcessKey target, Keys keys) {
        this.target = target;
        this.keys = keys;
    }

    /** A message with an empty body under the primary key. */
    public Message build(MessageHeader header) {
        return build(header, new EmptyPayload());
    }

    /** A message with the body under the primary key. */
    public Message build(MessageHeader header, Payload body) {
        MessageAssembler assembler = new MessageAssembler();
        assembler.header = header;
        assembler.target = target;
        assembler.key = keys.primaryKey();
        assembler.body = body;
        return assembler.build();
    }
}
