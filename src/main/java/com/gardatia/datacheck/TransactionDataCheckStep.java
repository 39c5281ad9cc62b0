/*
 * Starts the transaction data check by handing a TransactionDataProvider to the context as the
 * data source for a four-step chain: PrepareProcessingDataStep, DataFlowStep, CryptogramTagCheck,
 * then FinalCheckStep. CryptogramTagCheck skips unless the processing data holds a tag list by the
 * time it runs, so the two steps before it decide whether its nested chain runs.
 */
package com.gardatia.datacheck;

import com.gardatia.chain.Chain;
import com.gardatia.cryptogramcheck.CryptogramTagCheck;
import com.gardatia.dataflow.DataFlowStep;
import com.gardatia.finalcheck.FinalCheckStep;
import com.gardatia.preparation.PrepareProcessingDataStep;
import com.s.transaction.TransactionDataProvider;
import com.gardatia.transaction.StepChain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Runs the data preparation and tag check steps on the data of {@link TransactionDataProvider}.
 */
public final class TransactionDataCheckStep implements StepListener {

    private final TransactionDataProvider dataProvider;

    /**
     * The constructor is private, so from outside the class the step can only be built with the
     * no-argument constructor, which creates its own provider.
     */
    private TransactionDataCheckStep(TransactionDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public TransactionDataCheckStep() {
        this(new TransactionDataProvider());
    }

    @Override
    public final void execute(StepContext context) {
        context.chainTo(dataProvider,
                new StepChain()
                        .append(new PrepareProcessingDataStep())
                        .append(new DataFlowStep())
                        .append(new CryptogramTagCheck())
                        .append(new FinalCheckStep())
        );
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
