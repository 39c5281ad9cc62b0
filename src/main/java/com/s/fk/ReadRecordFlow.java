/*
 * Wires the read-record stage of a card reader session into a flow of two linked nodes plus a
 * completion step. The request node runs RecordCheckStep, which either sends the next read-record
 * command or ends with an error. The response node runs RecordResponseHandler, which parses the
 * reply and then either asks for another record or responds. Every step shares the single
 * ReadRecordContext made in the constructor.
 */
package com.s.fk;

import com.s.core.FlowListener;
import com.s.gw.Hub;
import com.s.flow.BasicFlow;
import com.s.flow.Flow;
import com.s.flow.FlowNode;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.kernel.ReaderConfig;
import com.s.gm.ReadRecordParser;
import com.s.session.ReaderBase;
import com.s.registry.MessageBuilder;
import com.s.setup.ReadOptions;
import com.s.setup.ReadPlan;
import com.s.step.CompletionStep;

import java.util.Arrays;

public final class ReadRecordFlow extends ReaderBase {
    public ReadRecordFlow(Hub hub, ReaderConfig config, ReadPlan plan, ReadOptions options, FlowListener listener) {
        super(hub, config.settings(), new ReadRecordContext(config, plan, new ReadRecordIds(), options), Arrays.asList(new Identifier[]{config.primaryId(), config.secondaryId()}), listener);
    }

    @Override
    public final Flow buildFlow() {
        ReadRecordContext recordContext = (ReadRecordContext) context;
        Flow flow = new BasicFlow(recordContext, new Identifier(IdScope.getDefault(), "Emv Read Record"));
        FlowNode requestNode = new FlowNode(recordContext.states.request());
        requestNode.bind(recordContext.stepIds.request(), new RecordCheckStep(hub, new ReadRecordKernel(hub)));
        flow.add(requestNode);
        FlowNode responseNode = new FlowNode(recordContext.states.response());
        // The parser's byte source reads the record number of whichever cursor a kernel last
        // stored in the shared context.
        responseNode.bind(recordContext.stepIds.response(), new RecordResponseHandler(hub, new ReadRecordKernel(hub), new ReadRecordParser(new RecordStatusSource(recordContext))));
        flow.append(responseNode);
        flow.link(recordContext.states.request(), recordContext.states.response());
        flow.add(new CompletionStep(hub, recordContext, listener()));
        return flow;
    }

    @Override
    public final MessageBuilder builder() {
        MessageBuilder builder = ((ReadRecordContext) context).builder;
        return builder;
    }
}
