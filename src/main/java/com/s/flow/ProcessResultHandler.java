/*
 * Handles a processing result in one of three ways. If an end was requested, it clears that
 * request and the transaction data, sets the session outcome to end-application, stops the reader
 * and sends an end message carrying the encoded outcome. Otherwise, a true processResult sends the
 * stored transaction data back to the process builder's target and waits for the process result. A
 * false processResult sends nothing and just waits for the result.
 */
package com.s.flow;

import com.s.devices.TlvMap;

public final class ProcessResultHandler implements com.s.handler.MessageHandler {

    private com.s.gw.Hub hub;
    private com.s.source.HeaderSource callback;
    /**
     * The reader session is taken from the controller at construction, and the end path later
     * writes its outcome into it.
     */
    private final com.s.reader.ReaderSession readerConfig;

    public ProcessResultHandler(com.s.gw.Hub messageHub, com.s.source.HeaderSource headerSource) {
        hub = messageHub;
        callback = headerSource;
        readerConfig = ((com.s.gg.ReaderController) hub.getController()).session;
    }

    @Override
    public final void handle(com.s.message.Message message, com.s.hub.FlowContext context, com.s.state.StateMachine stateMachine) {
        com.s.transaction.TransactionContext transaction = (com.s.transaction.TransactionContext) context;

        if (transaction.endRequested) {

            // The flag and data are cleared before the builder lookup, so they stay cleared even
            // if the lookup then throws.
            transaction.endRequested = false;
            transaction.transactionData = null;
            com.s.header.MessageHeader billingMessageHeader = transaction.headers.resultBuilderKey();
            if (com.s.builder.MessageBuilders.REGISTRY.containsKey(billingMessageHeader)) {
                com.s.builder.MessageBuilder billingMessageBuilder = com.s.builder.MessageBuilders.REGISTRY.get(billingMessageHeader);
                com.s.response.ResultMessageBuilder resultBuilder = (com.s.response.ResultMessageBuilder) billingMessageBuilder;
                com.s.header.MessageHeader messageHeader = callback.getHeader();
                com.s.reader.ReaderSession session = readerConfig;
                // The status is set before the outcome is handed to the outcome builder below, so
                // the encoded outcome carries END_APPLICATION.
                session.outcome.setStatus(com.s.outcome.OutcomeStatus.END_APPLICATION);
                session.readerControl.apply(com.s.status.ReaderCommand.STOP);
                com.s.reader.OutcomeBuilder outcomeBuilder = session.outcomeBuilder;
                outcomeBuilder.parameters = session.outcome;
                // The outcome is built with the session parameters and encoded into the end
                // message's payload.
                com.s.message.Message processMessageRequest =
                        resultBuilder.buildEnd(messageHeader, outcomeBuilder.build(session.parameters).encode());
                hub.send(processMessageRequest);
                stateMachine.moveTo(transaction.states.waitForResult());
            } else {
                throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
            }
        } else {
            // The body must be a ProcessResultBody, or this cast throws ClassCastException.
            if (((com.s.body.ProcessResultBody) message.getBody()).processResult) {
                com.s.header.MessageHeader procMessageHeader = callback.getProcessBuilderKey();
                if (com.s.builder.MessageBuilders.REGISTRY.containsKey(procMessageHeader)) {
                    com.s.builder.MessageBuilder processMessageBuilder = com.s.builder.MessageBuilders.REGISTRY.get(procMessageHeader);
                    com.s.process.ProcessMessageBuilder processBuilder = (com.s.process.ProcessMessageBuilder) processMessageBuilder;
                    com.s.gw.Hub target = hub;
                    com.s.header.MessageHeader messageHeader = callback.getHeader();
                    // This is the map TransactionDataHandler stored from an incoming CardStep. It
                    // is null if an earlier end request cleared it.
                    TlvMap transactionData = transaction.transactionData;
                    com.s.message.MessageAssembler assembler = new com.s.message.MessageAssembler();
                    assembler.header = messageHeader;
                    assembler.target = processBuilder.target;
                    assembler.key = processBuilder.keys.primaryKey();
                    assembler.body = new com.s.gk.CardStep(transactionData);
                    com.s.message.Message response = assembler.build();
                    target.send(response);
                    stateMachine.moveTo(transaction.states.waitForProcessResult());
                } else {
                    throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
                }
            } else {
                // A false result sends nothing. The flow only waits for the next result.
                stateMachine.moveTo(transaction.states.waitForResult());
            }
        }
    }
}
