package com.s.channel;

import com.s.gg.ReaderController;
import com.s.hub.LocalHub;

/** The in-process message hub the SDK's parts talk over, with the reader's data as its terminal. */
public final class Channel {

    final ReaderController reader = new ReaderController();
    final LocalHub hub = new LocalHub(reader);

    public LocalHub hub() {
        return hub;
    }

    public ReaderController reader() {
        return reader;
    }
}
