package com.gardatia.flow;

import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;

/**
 * The case of each outcome type in the restart handling of {@link DefaultEntryPoint}: 1 restarts
 * at protocol activation (try again), 2 at final selection with the candidates left (select next).
 */
final class SwitchMaps {

    static final int[] $SwitchMap$com$discover$mpos$sdk$transaction$outcome$OutcomeType =
            new int[OutcomeType.values().length];

    static {
        $SwitchMap$com$discover$mpos$sdk$transaction$outcome$OutcomeType[OutcomeType.TRY_AGAIN.ordinal()] = 1;
        $SwitchMap$com$discover$mpos$sdk$transaction$outcome$OutcomeType[OutcomeType.SELECT_NEXT.ordinal()] = 2;
    }

    private SwitchMaps() {
    }
}
