package com.s.reader;

import com.s.status.ReaderCommand;

/** Takes the commands a flow gives the reader; the last one stands until the next. */
public final class ReaderControl {

    private ReaderCommand command;

    public void apply(ReaderCommand command) {
        this.command = command;
    }

    public ReaderCommand current() {
        return command;
    }
}
