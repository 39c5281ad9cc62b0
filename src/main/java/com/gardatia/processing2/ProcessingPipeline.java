/*
 * Acts as a transaction step that, when run, passes its context through a mapper into a chain of
 * three listeners run in the order added: the AFL parse check, the processing-model check and the
 * duplicate-tag check.
 */
package com.gardatia.processing2;

import com.gardatia.chain.Chain;
import com.gardatia.processingoptions.ApplicationFileLocatorCheck;
import com.gardatia.processingoptions.ProcessingModelCheck;
import com.gardatia.processingoptions.RequestTransactionTLVs;
import com.gardatia.chain.ChainBuilder;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

public final class ProcessingPipeline implements StepListener {
    private final ProcessingOptionsMapper mapper;

    @Override
    public final void invoke(Chain chain, Object o) {
        // Casts the payload to StepContext, so a payload of any other type throws
        // ClassCastException.
        StepListener.DefaultImpls.invoke(this, chain, (StepContext) o);
    }

    @Override
    public final void onStep(StepContext context) {
        context.chainTo(mapper, new ChainBuilder().add(new ApplicationFileLocatorCheck()).add(new ProcessingModelCheck()).add(new RequestTransactionTLVs()));
    }

    private ProcessingPipeline(ProcessingOptionsMapper mapper) {
        this.mapper = mapper;
    }

    public ProcessingPipeline() {
        this(new ProcessingOptionsMapper());
    }
}
