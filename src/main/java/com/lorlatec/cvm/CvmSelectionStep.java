/*
 * Decides how cardholder verification continues once a SignatureAndNoCvmData record is the flow
 * data. When the consumer device both supports its own verification and has performed it, the
 * context chains into a MobileOnlyCvmStep chain, with input freshly mapped by CvmInputMapper.
 * Otherwise it chains into a NoCvmFlow chain, with the current data passed through unchanged.
 */
package com.lorlatec.cvm;

import com.s.bd.CvmInputMapper;
import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;
import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowChain;
import com.lorlatec.flow.FlowContext;
import com.lorlatec.flow.FlowStep;
import com.lorlatec.flow.PassThroughMapper;
import com.lorlatec.mobileonly.MobileOnlyCvmStep;
import com.s.nocvm.NoCvmFlow;
import com.lorlatec.signature.SignatureAndNoCvmData;

public final class CvmSelectionStep implements FlowStep {
    @Override
    public final void onEvent(Chain chain, Object object) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext)object);
    }

    @Override
    public final void execute(FlowContext context) {
        SignatureAndNoCvmData data = (SignatureAndNoCvmData)context.getData();
        Object[] flagValues = new Object[]{data.cdCvmSupported, data.cdCvmPerformed};
        // Both flags must hold, so a device that supports the check but did not perform it takes
        // the no-CVM chain.
        boolean useCdCvm = data.cdCvmSupported && data.cdCvmPerformed;
        context.chainTo((DataMapper)(useCdCvm ? new CvmInputMapper() : new PassThroughMapper(context.getData())), (Chain)(useCdCvm ? new FlowChain().addStep((Handler)new MobileOnlyCvmStep()) : new FlowChain().addStep((Handler)new NoCvmFlow())));
    }
}
