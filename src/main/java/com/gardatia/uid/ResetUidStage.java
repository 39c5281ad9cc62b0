package com.gardatia.uid;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import java.security.SecureRandom;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): before the card
 * is asked for its processing options, a new Unpredictable Number (9F37, four random bytes) takes
 * the place of any earlier one in the kernel's data.
 */
public final class ResetUidStage implements StripeListener {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        ProcessingData processing = stripeData.getProcessing();
        byte[] number = new byte[4];
        RANDOM.nextBytes(number);
        processing.tlvs.remove(processing.getTlv(EmvTag.UNPREDICTABLE_NUMBER.getTag()));
        processing.tlvs.add(new Tlv(EmvTag.UNPREDICTABLE_NUMBER.getTag(), number));
        stripeData.next();
    }
}
