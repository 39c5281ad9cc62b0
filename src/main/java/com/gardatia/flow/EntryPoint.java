/*
 * Registers kernels by identifier and starts or configures a transaction session through one of
 * several fixed step sequences.
 */
package com.gardatia.flow;

import com.gardatia.engine.Kernel;
import com.s.ee.TransactionSession;

public interface EntryPoint {
    void configureDefault(TransactionSession session);

    void register(
            com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier entry,
            Kernel kernel);

    void startFullFlow(TransactionSession session);

    void startFlaggedFlow(TransactionSession session);

    void startSimpleFlow(TransactionSession session);
}
