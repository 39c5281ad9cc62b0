package com.s.terminal;

import com.mpos.reader.ReaderSession;
import com.s.devices.TlvMap;

import java.util.List;

/** The SDK once set up: the reader session its terminals run transactions on. */
public interface SdkManager extends ReaderSession {

    /** Starts the reader's parts with the configuration and the items (transaction profiles). */
    void start(TlvMap environment, List<TlvMap> items);
}
