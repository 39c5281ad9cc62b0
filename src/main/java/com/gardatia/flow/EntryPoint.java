package com.gardatia.flow;

import com.gardatia.kernel.Kernel;
import com.gardatia.session.TransactionSession;

public interface EntryPoint {
    void configureDefault(TransactionSession session);

    void register(
            com.talrolio.mpos.sdk.cardreader.entrypoint.model.Dashboard entry,
            Kernel kernel);

    void startFullFlow(TransactionSession session);

    void startFlaggedFlow(TransactionSession session);

    void startSimpleFlow(TransactionSession session);
}
