/*
 * Builds the default kernel pipeline. configure replaces the kernel's stages with one StripeChain
 * of fifteen stages, in the order they are added, from StartStage through the CVM stages to
 * PendingStage. Each call creates new stage instances, so kernels configured by different calls
 * never share stage objects.
 */
package com.gardatia.kernel;

import com.gardatia.cvm.CvmStage;
import com.gardatia.engine.Kernel;
import com.gardatia.featureflag.CheckFeatureFlagStage;
import com.gardatia.initdi.InitializeDiStage;
import com.gardatia.internalfilter.FilterInternalStage;
import com.gardatia.mapfields.MapFieldsToInternalStage;
import com.gardatia.paymenttype.FilterPaymentTypeStage;
import com.gardatia.pending.PendingStage;
import com.gardatia.postcvm.PostCvmStage;
import com.gardatia.preoutcome.PreOutcomeStage;
import com.gardatia.ptr.PtrStage;
import com.gardatia.qps.FilterQpsStage;
import com.gardatia.range.RangeStage;
import com.gardatia.start.StartStage;
import com.gardatia.torn.TornStage;
import com.gardatia.transaction.StripeChain;
import com.gardatia.uid.ResetUidStage;

public final class PipelineBuilder implements KernelConfigurator {

  @Override
  public final void configure(Kernel business) {
    // The add order is the run order: moving a stage changes which earlier stages have already
    // acted on the data it sees, for example whether a last response exists when CvmStage runs.
    business.setStages(new StripeChain()
        .add(new StartStage())
        .add(new MapFieldsToInternalStage())
        .add(new TornStage())
        .add(new FilterPaymentTypeStage())
        .add(new CheckFeatureFlagStage())
        .add(new FilterInternalStage())
        .add(new FilterQpsStage())
        .add(new ResetUidStage())
        .add(new PtrStage())
        .add(new InitializeDiStage())
        .add(new RangeStage())
        .add(new CvmStage())
        .add(new PostCvmStage())
        .add(new PreOutcomeStage())
        .add(new PendingStage()));
  }

  @Override
  public final String toString() {
    // Fixed label returned as this configurator's string form.
    return "DPasClKernel";
  }
}
