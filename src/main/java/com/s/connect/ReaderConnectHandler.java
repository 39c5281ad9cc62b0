/*
 * Forwards a UI request carried in the message to the connect component's UI handler, then
 * acknowledges it by posting an empty reply to the sender under the same key. The acknowledgement
 * is posted only after onUiRequest returns normally.
 */
package com.s.connect;

import com.s.gw.Hub;
import com.s.devices.UiRequestData;
import com.s.hub.TerminalContext;
import com.s.pipeline.Handler;
import com.s.message.EmptyPayload;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payloads.UiRequestPayload;
import com.s.transport.ConnectLayer;

public final class ReaderConnectHandler implements Handler {
    private final Hub hub;

    @Override
    public final void handle(Message request, TerminalContext to, ConnectLayer stateMachine) {
        // Both casts must hold: the payload must be a UiRequestPayload whose request is a
        // UiRequestData, and the context must be a ConnectComponent.
        UiRequestData uiCommand = (UiRequestData) ((UiRequestPayload) request.payload()).request;
        ((ConnectComponent) to).uiHandler.onUiRequest(uiCommand);

        MessageBuilder tx = new MessageBuilder();
        tx.payload = new EmptyPayload();
        tx.target = request.source();
        tx.source = request.target();
        tx.key = request.key();
        Message chained = tx.build();

        hub.post(chained);
    }

    private final com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");

    public ReaderConnectHandler(Hub hub) {
        this.hub = hub;
    }

}
