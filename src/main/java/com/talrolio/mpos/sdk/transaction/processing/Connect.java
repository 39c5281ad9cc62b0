package com.talrolio.mpos.sdk.transaction.processing;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.TransactionData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** The data of Entry Point pre-processing: the combinations, their indicators and the transaction. */
public final class Connect {

    /** Each combination with its pre-processing indicators, as the steps pair them. */
    public final List<Pair<CombinationConfiguration, Billing>> Dashboard = new ArrayList<>();

    /** The combinations the terminal supports. */
    public final List<CombinationConfiguration> Connect;

    public final TransactionData Build;

    public Connect(List<CombinationConfiguration> combinations, TransactionData transactionData) {
        this.Connect = combinations;
        this.Build = transactionData;
    }

    /** The combinations with their indicators. */
    public List<Pair<CombinationConfiguration, Billing>> As() {
        return Dashboard;
    }
}
