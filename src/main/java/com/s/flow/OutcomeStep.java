/*
 * Sends an outcome request built from the context's request header and then moves the flow to wait
 * for the outcome. The builder is looked up under the outcome key, and a missing registration
 * throws SecurityException before anything is sent.
 */
package com.s.flow;

public final class OutcomeStep extends com.s.step.FlowStep {
    public OutcomeStep(final com.s.gw.Hub messageHub)
    {
        super(messageHub);
    }

    @Override
    public final void execute ()
    {
        com.s.header.MessageHeader billingProcMessageBuilderHeader = context.headers.outcomeBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(billingProcMessageBuilderHeader)) {
            com.s.builder.MessageBuilder billingProcMessage =
                    com.s.builder.MessageBuilders.REGISTRY.get(billingProcMessageBuilderHeader);
            com.s.outcome.OutcomeMessageBuilder pmb = (com.s.outcome.OutcomeMessageBuilder) billingProcMessage;
            com.s.header.MessageHeader messageHeader = context.headers.requestHeader();
            com.s.message.Message request = pmb.build(messageHeader);

            hub.send(request);

            // move to wait for processor response
            stateMachine.moveTo(context.states.waitForOutcome());
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
