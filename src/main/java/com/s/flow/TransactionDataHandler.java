/*
 * Stores the card data from an incoming CardStep on the transaction and then sends the same
 * response BillingRouter builds, from the header source's header and the request payload. Unlike
 * BillingRouter, it leaves the state machine unchanged. ProcessResultHandler later sends the
 * stored data back to the processor.
 */
package com.s.flow;

public final class TransactionDataHandler implements com.s.handler.MessageHandler {
    private com.s.logging.LogTag logTag = com.s.logging.LogTag.create("ContactlessReaderSdk::core",
            this.getClass().getSimpleName(), "3.0.6");
    private com.s.gw.Hub hub;
    private com.s.source.HeaderSource callback;

    public TransactionDataHandler(com.s.gw.Hub messageHub, com.s.source.HeaderSource headerSource) {
        hub = messageHub;
        callback = headerSource;
    }

    @Override
    public final void handle(final com.s.message.Message message, com.s.hub.FlowContext context,
            final com.s.state.StateMachine stateMachine) {
        final com.s.transaction.TransactionContext transaction = (com.s.transaction.TransactionContext) context;


        // The body must be a CardStep, or this cast throws ClassCastException.
        final com.s.gk.CardStep cardStep = (com.s.gk.CardStep) message.getBody();
        // The data is stored before the builder lookup, so it is kept even when the lookup throws.
        transaction.transactionData = cardStep.map;


        final com.s.header.MessageHeader procMessageHeader = callback.getBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(procMessageHeader)) {
            final com.s.builder.MessageBuilder processMessageBuilder = com.s.builder.MessageBuilders.REGISTRY.get(procMessageHeader);
            final com.s.response.ResponseMessageBuilder responseBuilder = (com.s.response.ResponseMessageBuilder) processMessageBuilder;
            final com.s.message.Message response = responseBuilder.build(callback.getHeader(), transaction.request.payload());

            hub.send(response);
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
