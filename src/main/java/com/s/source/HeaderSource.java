package com.s.source;

import com.s.header.MessageHeader;

/** Gives a handler the key of its answer's builder and the header its answer goes out with. */
public interface HeaderSource {

    MessageHeader getBuilderKey();

    MessageHeader getHeader();

    MessageHeader getProcessBuilderKey();
}
