/*
 * Runs one card exchange as a step of the reader flow. execute records the session context and
 * callback, then hands control to the base step. buildMessage wraps the session's application data
 * and a response payload into an outgoing message. awaitReply blocks on the hub inbox for one
 * reply, and handleReply stores any card payload in the reader controller before routing the flow
 * onward. Both fields are assigned only in execute, so buildMessage and handleReply depend on
 * execute having run first.
 */
package com.s.fz;

import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.gw.Hub;

import java.util.Objects;

public final class CardExchangeStep extends com.readersdk.exchange.ExchangeStep {
    private com.s.ex.ProcessingContext cardSession;
    private com.readersdk.callback.StepCallback callback;

    public CardExchangeStep(Hub hub) {
        super(hub, 140);
    }

    @Override
    public final void execute(com.readersdk.message.Message message, com.readersdk.runtime.StepContext context, com.readersdk.callback.StepCallback request) {
        // The cast throws ClassCastException unless the context is a ProcessingContext; the stored
        // callback is the one handleReply later routes through.
        this.cardSession = (com.s.ex.ProcessingContext) context;
        callback = request;
        super.execute(message, context, request);
    }

    @Override
    public final com.readersdk.message.Message buildMessage(TlvNode responsePayload)
            throws InterruptedException {
        com.readersdk.logging.Logger entryLog = this.logger;
        try {
            return this.messageFactory.create(this.buildPayload(this.cardSession.application.getData(), responsePayload));
        } finally {
            com.readersdk.logging.Logger exitLog = this.logger;
        }

    }

    @Override
    public final void awaitReply(com.readersdk.callback.StepCallback endBuilder) {
        com.readersdk.logging.Logger entryLog = this.logger;
        try {
            com.readersdk.logging.Logger pollLog = this.logger;
            // Whatever poll returns within TIME_OUT goes straight to handleReply, so the callback
            // has already been routed onward before endBuilder.done() is signalled.
            this.handleReply(this.hub.inbox.poll(com.readersdk.events.Event.TIME_OUT));
            endBuilder.done();
        } finally {
            com.readersdk.logging.Logger exitLog = this.logger;
        }
    }

    @Override
    public final void handleReply(com.readersdk.message.Reply kernelMessage) {
        com.readersdk.logging.Logger entryLog = this.logger;
        try {
            final com.readersdk.replies.CardReply validationMessage = (com.readersdk.replies.CardReply) kernelMessage;
            if (Objects.nonNull(validationMessage.payload)) {
                com.readersdk.logging.Logger payloadLog = this.logger;
                validationMessage.payload.toHex();
                // A reply without a payload stores nothing, but the flow still advances through
                // afterExchange below.
                this.hub.getReaderController().store(Registry.of(14647559, validationMessage.payload.toBytes()));
            }
            this.callback.next(this.cardSession.router.afterExchange());
        } finally {
            com.readersdk.logging.Logger exitLog = this.logger;
        }

    }
}
