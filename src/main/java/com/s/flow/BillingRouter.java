/*
 * Answers a transaction message by sending a response and then waiting for the result
 * acknowledgement. The response builder is looked up under the key the header source supplies, and
 * the response is built from the source's header and the original request payload. An unregistered
 * key throws SecurityException before anything is sent or the state changes.
 */
package com.s.flow;

public final class BillingRouter implements com.s.handler.MessageHandler {

    private com.s.gw.Hub hub;
    private com.s.source.HeaderSource callback;

    public BillingRouter(com.s.gw.Hub hub, com.s.source.HeaderSource callback) {
        this.hub = hub;
        this.callback = callback;
    }

    @Override
    public final void handle(com.s.message.Message message, com.s.hub.FlowContext context, com.s.state.StateMachine stateMachine) {

        // The context must be a TransactionContext; any other context fails here with
        // ClassCastException.
        final com.s.transaction.TransactionContext transaction = (com.s.transaction.TransactionContext) context;
        final com.s.header.MessageHeader procMessageHeader = callback.getBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(procMessageHeader)) {
            final com.s.builder.MessageBuilder processMessageBuilder = com.s.builder.MessageBuilders.REGISTRY.get(procMessageHeader);
            final com.s.response.ResponseMessageBuilder responseBuilder = (com.s.response.ResponseMessageBuilder) processMessageBuilder;
            final com.s.message.Message response = responseBuilder.build(callback.getHeader(), transaction.request.payload());
            hub.send(response);
            // The state moves only after the send returns, so an exception from the hub leaves the
            // flow in its current state.
            stateMachine.moveTo(transaction.states.waitForResultAck());
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
