/*
 * Relays an optional UI request to the primary reader, then asks the display builder for a display
 * request and sends it. When the message body is a UiRequestBody, its value is put on the reader
 * as a TLV node before the display request goes out. Every other body goes straight to the display
 * request. No state change happens here, so the state machine stays where it was.
 */
package com.s.flow;

import com.s.devices.Registry;
import com.s.devices.TlvNode;

public final class DisplayHandler implements com.s.handler.MessageHandler {

    private final com.s.logging.LogTag logTag = com.s.logging.LogTag.create("ContactlessReaderSdk::core",
            this.getClass().getSimpleName(), "3.0.6");
    private com.s.gw.Hub hub;
    private com.s.gg.ReaderHandle r;

    public DisplayHandler(final com.s.gw.Hub messageHub) {
        this.hub = messageHub;
        // The primary reader is fetched once, at construction. The hub's controller must already
        // be a ReaderController with a reader by then, and a reader swapped in later is not seen.
        this.r = ((com.s.gg.ReaderController) hub.getController()).getPrimaryReader();
    }

    @Override
    public final void handle(final com.s.message.Message message, final com.s.hub.FlowContext context,
            final com.s.state.StateMachine stateMachine) {
        // The context must be a DisplayContext, or this cast throws.
        final com.s.process.DisplayContext display = (com.s.process.DisplayContext) context;

        if (message.getBody() != null && message.getBody() instanceof com.s.body.UiRequestBody) {

            message.getBody();
            final com.s.body.UiRequestBody uiReq = (com.s.body.UiRequestBody) message.getBody();

            final int uiTag = 0xff000009;
            // The request value is wrapped under a fixed tag so the reader holds it before the
            // display request is sent.
            final TlvNode dst = Registry.create(uiTag, uiReq.value);
            //UI request

            r.put(dst);
            requestDisplay(display);
        } else {
            requestDisplay(display);
        }
    }

    /**
     * Looks the builder up by the display key but builds the message with the process header. An
     * unregistered key throws SecurityException after any UI node has already been put on the
     * reader.
     */
    private void requestDisplay(final com.s.process.DisplayContext display) {


        com.s.header.MessageHeader billingProcMessageBuilderHeader = display.headers.displayBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(billingProcMessageBuilderHeader)) {
            com.s.builder.MessageBuilder billingProcMessageBuilder =
                    com.s.builder.MessageBuilders.REGISTRY.get(billingProcMessageBuilderHeader);
            com.s.display.DisplayMessageBuilder pmb = (com.s.display.DisplayMessageBuilder) billingProcMessageBuilder;
            com.s.header.MessageHeader messageHeader = display.headers.processHeader();
            com.s.message.Message request = pmb.build(messageHeader);
            hub.send(request);
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
