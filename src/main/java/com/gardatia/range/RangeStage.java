package com.gardatia.range;

import com.gardatia.chain.HandlerChain;
import com.gardatia.readrecord.ProcessingOptionsData;
import com.gardatia.readrecord.ReadRecordStep;
import com.gardatia.records.ConnectionListBuilder;
import com.gardatia.transaction.FixedStripeMapper;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.lorlatec.readrecord.ConnectionList;
import com.sdk.raw.RawApduResponse;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): the record
 * ranges of the AFL. The data objects of the GET PROCESSING OPTIONS reply join the kernel's data,
 * {@link ReadRecordStep} reads the records of each range and the data objects of their templates
 * (70) join it too. A reply without an AFL has no records: the kernel goes on.
 */
public final class RangeStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        ProcessingData processing = stripeData.getProcessing();
        ProcessingOptionsData options = processing.processingOptions;
        processing.tlvs.addAll(options.tlvs);
        if (options.tlv == null) {
            // no AFL, nothing to read: ApplicationFileLocatorCheck has shown the card read
            stripeData.next();
            return;
        }
        processing.tlvs.add(options.tlv);
        stripeData.chainTo(new FixedStripeMapper<>(new ConnectionListBuilder(options.records)),
                new StripeChain<>().add(new ReadRecordStep()).add(new RecordDataStage()));
    }

    /** The data objects of the records read join the kernel's data. */
    private static final class RecordDataStage implements StripeListener {

        @Override
        public void handle(HandlerChain chain, Object kernelData) {
            StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
        }

        @Override
        public void process(StageContext stripeData) {
            ProcessingData processing = stripeData.getProcessing();
            for (ConnectionList records : processing.recordResponses) {
                for (RawApduResponse record : records) {
                    byte[] template = com.s.dx.ByteUtils.findValue(record.payload().toByteArray(),
                            EmvTag.READ_RECORD_RESPONSE_MESSAGE_TEMPLATE.getTag());
                    if (template != null) {
                        processing.tlvs.addAll(com.s.dx.ByteUtils.parseTlvs(template));
                    }
                }
            }
            stripeData.next();
        }
    }
}
