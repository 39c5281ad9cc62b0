/*
 * Sends a process request with an empty body when a transaction message arrives, without moving
 * the state machine. Unlike its neighbours, it finds the builder by the transaction's own process
 * header rather than by a key from the header source. It takes only the outgoing message header
 * from that source.
 */
package com.s.flow;

public final class ProcessRequestHandler implements com.s.handler.MessageHandler {
    private com.s.gw.Hub hub;
    private com.s.source.HeaderSource callback;

    public ProcessRequestHandler(com.s.gw.Hub messageHub, com.s.source.HeaderSource callback) {
        hub = messageHub;
        this.callback = callback;
    }

    @Override
    public final void handle(com.s.message.Message message, com.s.hub.FlowContext context, com.s.state.StateMachine stateMachine) {
        final com.s.transaction.TransactionContext transaction = (com.s.transaction.TransactionContext) context;

        final com.s.header.MessageHeader requestBuilderHeader = transaction.headers.processHeader();
        final com.s.message.MessageAssembler requester;
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(requestBuilderHeader)) {
            com.s.builder.MessageBuilder requestBuilder = com.s.builder.MessageBuilders.REGISTRY.get(requestBuilderHeader);
            final com.s.process.ProcessMessageBuilder processBuilder = (com.s.process.ProcessMessageBuilder) requestBuilder;
            //request builder

            final com.s.header.MessageHeader messageHeader = callback.getHeader();
            requester = new com.s.message.MessageAssembler();

            // Uses the secondary key. ProcessResultHandler sends card data to the same kind of
            // builder under the primary key.
            requester.key = processBuilder.keys.secondaryKey();
            requester.header = messageHeader;
            requester.target = processBuilder.target;
            requester.body = new com.s.message.EmptyPayload();
            final com.s.message.Message processMessageRequestBuilder = requester.build();

            hub.send(processMessageRequestBuilder);
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
