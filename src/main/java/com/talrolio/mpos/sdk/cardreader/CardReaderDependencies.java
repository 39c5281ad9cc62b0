/*
 * Gathers what a card reader needs: a connector provider, per-kernel configurations, a reader
 * configuration, an operation result, a transaction processor and connectors keyed by connector
 * type.
 */
package com.talrolio.mpos.sdk.cardreader;

import com.core.config.ReaderConfiguration;
import com.core.kernel.KernelConfiguration;
import com.core.operation.OperationResult;
import com.core.transaction.TransactionProcessor;
import com.talrolio.mpos.sdk.card.connectors.CardConnector;
import com.talrolio.mpos.sdk.card.connectors.CardConnectorProvider;
import com.talrolio.mpos.sdk.card.connectors.ConnectorType;
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier;

import java.util.Map;

public interface CardReaderDependencies {
    CardConnectorProvider getCardConnectorProvider();

    /**
     * Keyed by kernel identifier, so each kernel has at most one configuration.
     */
    Map<KernelIdentifier, KernelConfiguration> getKernelConfigurations();

    OperationResult getOperationResult();

    TransactionProcessor getTransactionProcessor();

    /**
     * Map keys allow at most one connector per connector type.
     */
    Map<ConnectorType, CardConnector> getConnectors();

    ReaderConfiguration getReaderConfiguration();
}
