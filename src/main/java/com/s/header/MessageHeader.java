package com.s.header;

import com.s.process.ProcessKey;

import java.util.Objects;

/** Who a message comes from and who it goes to; as a key it names the builder of a kind of message. */
public final class MessageHeader {

    public final ProcessKey source;
    public final ProcessKey destination;

    public MessageHeader(ProcessKey source, ProcessKey destination) {
        this.source = source;
        this.destination = destination;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MessageHeader
                && Objects.equals(((MessageHeader) other).source, source)
                && Objects.equals(((MessageHeader) other).destination, destination);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, destination);
    }
}
