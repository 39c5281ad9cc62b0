/*
 * Builds a three-step sub-chain and hands it to the context together with a mapper that turns
 * processing data into a CdCvmMobileOnlyData record for those steps to read. The steps run as
 * CcvCheckStep, then SignatureFallbackStep, then NoCvmFallbackStep. The public constructor
 * supplies CdCvmMobileOnlyDataMapper, while the private one accepts any mapper producing that
 * record type.
 */
package com.lorlatec.mobileonly;

import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;
import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowChain;
import com.lorlatec.flow.FlowContext;
import com.lorlatec.flow.FlowStep;
import com.lorlatec.mobileonlydata.CdCvmMobileOnlyData;
import com.lorlatec.mobileonlydata.CdCvmMobileOnlyDataMapper;
import com.lorlatec.mobileonlysteps.CcvCheckStep;
import com.lorlatec.mobileonlysteps.NoCvmFallbackStep;
import com.lorlatec.mobileonlysteps.SignatureFallbackStep;

public final class MobileOnlyCvmStep
implements FlowStep {
    private final DataMapper<CdCvmMobileOnlyData> mapper;

    private MobileOnlyCvmStep(DataMapper<CdCvmMobileOnlyData> dataMapper) {
        this.mapper = dataMapper;
    }

    @Override
    public final void onEvent(Chain chain, Object object) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext)object);
    }

    public MobileOnlyCvmStep() {
        this((DataMapper<CdCvmMobileOnlyData>)new CdCvmMobileOnlyDataMapper());
    }

    @Override
    public final void execute(FlowContext context) {
        // CcvCheckStep runs first and completes the flow when it succeeds, so the later steps are
        // reached only after it calls next.
        FlowChain flowChain = new FlowChain().addStep((Handler)new CcvCheckStep()).addStep((Handler)new SignatureFallbackStep()).addStep((Handler)new NoCvmFallbackStep());
        context.chainTo(this.mapper, (Chain)flowChain);
    }
}
