/*
 * Sends the incoming process result's TLV data to the processor as a result message built with the
 * context's request header, then waits for the result. A missing builder under the result key
 * throws SecurityException before sending.
 */
package com.s.flow;

import com.s.devices.TlvMap;

public final class ResultHandler extends com.s.step.FlowStep {
    public ResultHandler(final com.s.gw.Hub messageHub)
    {
        super(messageHub);
    }

    @Override
    public final void execute ()
    {
        com.s.header.MessageHeader billingRequestBuilderHeader = context.headers.resultBuilderKey();
        if (com.s.builder.MessageBuilders.REGISTRY.containsKey(billingRequestBuilderHeader)) {
            com.s.builder.MessageBuilder billingRequestBuilder =
                    com.s.builder.MessageBuilders.REGISTRY.get(billingRequestBuilderHeader);
            com.s.response.ResultMessageBuilder rc = (com.s.response.ResultMessageBuilder) billingRequestBuilder;
            // The incoming body must be a ProcessResultBody, or this cast throws
            // ClassCastException.
            TlvMap tlvMap = ((com.s.body.ProcessResultBody) incoming.getBody()).tlvData;


            com.s.header.MessageHeader messageHeader = context.headers.requestHeader();
            com.s.message.Message response = rc.buildResult(messageHeader, tlvMap);

            hub.send(response);

            // move to wait for processor response
            stateMachine.moveTo(context.states.waitForResult());
        } else {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
    }
}
