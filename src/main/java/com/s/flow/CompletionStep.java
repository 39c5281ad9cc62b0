/*
 * Sends an empty-bodied request to the completion builder's target and moves the flow to wait for
 * completion. The request uses the context's request header and the builder's primary key. If no
 * builder is registered under the completion key, a SecurityException is thrown and nothing is
 * sent.
 */
package com.s.flow;

public final class CompletionStep extends com.s.step.FlowStep {
    public CompletionStep(com.s.gw.Hub messageHub)
    {
        super(messageHub);
    }

    @Override
    public final void execute() {

        com.s.logging.LogTag process = log;
        com.s.header.MessageHeader billingProcessMessageHeader = context.headers.completionBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(billingProcessMessageHeader)) {
            com.s.builder.MessageBuilder billingProcessMessageBuilder =
                    com.s.builder.MessageBuilders.REGISTRY.get(billingProcessMessageHeader);
            com.s.completion.CompletionMessageBuilder processMessageBuilder =
                    (com.s.completion.CompletionMessageBuilder) billingProcessMessageBuilder;
            com.s.header.MessageHeader messageHeader = context.headers.requestHeader();
            com.s.message.MessageAssembler assembler = new com.s.message.MessageAssembler();
            assembler.header = messageHeader;
            assembler.target = processMessageBuilder.target;
            // Uses the primary key, where ProcessRequestHandler uses the secondary key of its
            // builder for an equally empty request.
            assembler.key = processMessageBuilder.keys.primaryKey();
            // The request carries no payload, only the header, target and key.
            assembler.body = new com.s.message.EmptyPayload();
            com.s.message.Message request = assembler.build();

            // send the request to the processor
            hub.send(request);

            // move the flow on to wait for the response
            stateMachine.moveTo(context.states.waitForCompletion());
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
