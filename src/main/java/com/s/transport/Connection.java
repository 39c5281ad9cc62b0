package com.s.transport;

import com.s.channel.Channel;
import com.s.gg.ReaderController;
import com.s.hub.LocalHub;

/** The SDK manager's link to the reader's parts: the channel they share. */
public final class Connection {

    private final Channel channel;

    public Connection(Channel channel) {
        this.channel = channel;
    }

    public LocalHub hub() {
        return channel.hub();
    }

    public ReaderController reader() {
        return channel.reader();
    }

    /** Traces what the connection links. */
    public String describe() {
        return "Connection(" + channel.hub() + ")";
    }
}
