package com.s.status;

/** What a flow tells the reader to do. */
public enum ReaderCommand {
    STOP
}
