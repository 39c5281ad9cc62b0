/*
 * Serves an encode request: the context's coder encodes the request's capability bytes, and
 * SessionBuilder wraps the result in a reply that is posted to the hub. A ReaderException becomes
 * an error reply instead, which carries its error code and is sent back to the requester under the
 * request's key. Any other exception still produces a SessionBuilder reply, but with a null
 * result.
 */
package com.s.coder;

import com.s.hub.TerminalContext;
import com.s.gw.Hub;
import com.s.contactless.ContactlessComponent;
import com.s.contactless.SessionBuilder;
import com.s.errors.ErrorCode;
import com.s.exceptions.ReaderException;
import com.s.pipeline.Handler;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payloads.EncodeRequestPayload;
import com.s.payloads.ErrorPayload;
import com.s.er.Coder;
import com.s.transport.ConnectLayer;

public final class EncodeHandler implements Handler {

    @Override
    public final void handle(Message request, TerminalContext to, ConnectLayer stateMachine) {
        // The cast requires the context to be a ContactlessComponent, and the payload cast
        // requires an EncodeRequestPayload; otherwise a ClassCastException is thrown and nothing
        // is posted.
        Coder coder = ((ContactlessComponent) to).coder;
        byte[] capabilitiesArr = ((EncodeRequestPayload) request.payload()).data.toBytes();

        Message source;
        try {
            byte[] aid = coder.encode(capabilitiesArr);
            source = SessionBuilder.build(request, aid);
        } catch (ReaderException e) {
            ErrorCode cause = e.errorCode();
            MessageBuilder terminal = new MessageBuilder();
            terminal.source = request.target();
            terminal.target = request.source();
            terminal.key = request.key();
            terminal.payload = new ErrorPayload(cause);
            source = terminal.build();
        } catch (Exception e) {
            source = SessionBuilder.build(request, null);
        }

        this.hub.post(source);
    }

    private Hub hub;
    private SessionBuilder sessionBuilder;

    public EncodeHandler(Hub hub, SessionBuilder sessionBuilder) {

        this.hub = hub;
        this.sessionBuilder = sessionBuilder;
    }
}
