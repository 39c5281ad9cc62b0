package com.s.builder;

import com.s.header.MessageHeader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The message builders of the flows, by the header that keys them. */
public final class MessageBuilders {

    public static final Map<MessageHeader, MessageBuilder> REGISTRY = new ConcurrentHashMap<>();

    private MessageBuilders() {
    }
}
