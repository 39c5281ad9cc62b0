package com.mpos.reader;

import com.s.devices.TlvMap;

/** The SDK's side of the reader: it runs the transactions the terminals are asked for. */
public interface ReaderSession {

    /** Starts a transaction on the request's data objects. */
    void process(TlvMap request);

    /** Stops the transaction that runs. */
    void abort();
}
