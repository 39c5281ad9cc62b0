package com.s.process;

import com.s.header.Headers;
import com.s.hub.FlowContext;

/** The context of the display flow: the headers of its requests. */
public class DisplayContext implements FlowContext {

    public final Headers headers;

    public DisplayContext(Headers headers) {
        this.headers = headers;
    }
}
