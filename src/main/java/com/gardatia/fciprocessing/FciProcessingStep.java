/*
 * Maps the selection data with TlvDataMapper and runs six FCI steps over the result in a fixed
 * order. The flags are cleared first. The two checks that can finish the flow sit before and after
 * LoadTlvDataStep. The online cryptogram flag is set last, so it is reached only when neither
 * check has finished the flow.
 */
package com.gardatia.fciprocessing;

import com.gardatia.chain.Chain;
import com.gardatia.response2.TlvData;
import com.gardatia.fcidata.TlvDataMapper;
import com.gardatia.fcisteps.ClearProcessingFlagsStep;
import com.gardatia.fcisteps.LoadTlvDataStep;
import com.gardatia.fcisteps.OnlineCryptogramStep;
import com.gardatia.fcisteps.PrepareTlvDataStep;
import com.gardatia.fcisteps.PrimaryTlvCheckStep;
import com.gardatia.fcisteps.TlvContentCheckStep;
import com.gardatia.transaction.StepChain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.gardatia.transaction.StepMapper;

/**
 * Runs the FCI related steps on the data mapped to {@link TlvData}.
 */
public final class FciProcessingStep implements StepListener {

    private final StepMapper<TlvData> mapper;

    /**
     * The public constructor passes a new TlvDataMapper here.
     */
    private FciProcessingStep(StepMapper<TlvData> mapper) {
        this.mapper = mapper;
    }

    public FciProcessingStep() {
        this(new TlvDataMapper());
    }

    @Override
    public final void execute(StepContext context) {

        context.chainTo(mapper, new StepChain()
                .append(new ClearProcessingFlagsStep())
                .append(new PrepareTlvDataStep())
                .append(new PrimaryTlvCheckStep())
                .append(new LoadTlvDataStep())
                .append(new TlvContentCheckStep())
                .append(new OnlineCryptogramStep()) // enable online cryptogram if required
        );
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
