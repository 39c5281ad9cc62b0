/*
 * Runs the context coder's validity check and, if it completes without throwing, posts an empty
 * reply back to the requester under the request's key. A thrown exception is passed to the
 * callbacks' onError, and nothing is posted.
 */
package com.s.coder;

import com.s.hub.TerminalContext;
import com.s.gw.Hub;
import com.s.contactless.ContactlessComponent;
import com.s.contactless.SessionBuilder;
import com.s.diagnostics.ComponentLoggers;
import com.s.pipeline.Handler;
import com.s.logging.Logger;
import com.s.message.EmptyPayload;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.er.Coder;
import com.s.transport.ConnectLayer;

public final class ValidateHandler implements Handler {

    @Override
    public final void handle(Message request, TerminalContext to, ConnectLayer callbacks) {
        Coder validator = ((ContactlessComponent) to).coder;

        try {
            // The return value is ignored. Only whether the call throws decides between the error
            // path and the empty reply.
            validator.isValid();
        } catch (Exception e) {
            callbacks.onError(request, e);
            return;
        }

        MessageBuilder terminal = new MessageBuilder();
        terminal.source = request.target();
        terminal.target = request.source();
        terminal.key = request.key();
        terminal.payload = new EmptyPayload();
        Message source = terminal.build();
        Message build = source;

        hub.post(build);
    }

    private Hub hub;
    private SessionBuilder sessionBuilder;

    private Logger logger = ComponentLoggers.loggerFor(this);

    public ValidateHandler(Hub hub, SessionBuilder sessionBuilder) {
        this.hub = hub;
        this.sessionBuilder = sessionBuilder;
    }

}
