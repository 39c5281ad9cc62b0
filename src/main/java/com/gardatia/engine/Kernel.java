package com.gardatia.engine;

import com.gardatia.kernel.KernelConfigurator;
import com.gardatia.transaction.SessionMapper;
import com.gardatia.transaction.Stage;
import com.gardatia.transaction.StripeChain;
import com.s.ee.BoundTerminalResponder;
import com.s.ee.TransactionSession;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * A kernel Entry Point activates for the candidate it selected: its stages, which its configurator
 * installs afresh for each transaction, run on the kernel itself, and its outcomes go to the
 * session's handler.
 */
public class Kernel implements com.gardatia.kernel.KernelData {

    private final KernelConfigurator configurator;
    private StripeChain<?> stages;
    private TransactionSession session;

    public Kernel(KernelConfigurator configurator) {
        this.configurator = configurator;
    }

    public void setStages(StripeChain<?> stages) {
        this.stages = stages;
    }

    /** The processing data of the transaction the kernel runs. */
    public ProcessingData getProcessing() {
        return session.getProcessing();
    }

    public void start(TransactionSession session) {
        this.session = session;
        configurator.configure(this);
        new Stage<Kernel>(new SessionMapper() {
            @Override
            public Object map(TransactionSession transaction) {
                return Kernel.this;
            }
        }, stages, session, null, new BoundTerminalResponder(session, session.getSessionHandler(),
                new com.sdk.timing.Stopwatch())).start();
    }

    @Override
    public String toString() {
        return String.valueOf(configurator);
    }
}
