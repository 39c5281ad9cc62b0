/*
 * Fans one message out to a list of handlers, each receiving the same message, terminal and
 * connect layer.
 */
package com.s.pipeline;

import com.s.hub.TerminalContext;
import com.s.message.Message;
import com.s.transport.ConnectLayer;

import java.util.ArrayList;
import java.util.List;

public final class HandlerChain implements Handler
{

    /**
     * With an empty list, handle does nothing. An exception from one handler stops the rest from
     * running.
     */
    public List<Handler>                                          handlers = new ArrayList<>();
    
    // Passes the message to every handler in list order.
    @Override
    public final void handle(final Message message, final TerminalContext terminal, final ConnectLayer connectLayer) {
        this.handlers.forEach(handler -> handler.handle(message, terminal, connectLayer));
    }

}
