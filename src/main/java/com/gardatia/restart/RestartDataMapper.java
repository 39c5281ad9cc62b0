/*
 * Converts the processing data into the OutcomeState used by the restart sub-chain. It copies the
 * You and Dashboard_3 fields and takes the UI requests for outcome and for restart from the
 * outcome parameters.
 */
package com.gardatia.restart;

import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.gardatia.outcomestate.OutcomeState;
import com.gardatia.transaction.TransactionFlow;
import com.gardatia.transaction.StripeMapper;

public final class RestartDataMapper implements StripeMapper {

    @Override
    public final Object map(TransactionFlow stripeData) {
        OutcomeParameters parameters = stripeData.getProcessing().outcomeParameters;
        // With no outcome parameters, both UI requests are passed as null and nothing fails.
        UiRequest onOutcome = parameters != null ? parameters.getUiRequestOnOutcome() : null;
        parameters = stripeData.getProcessing().outcomeParameters;
        return
            new OutcomeState(stripeData.getProcessing().You, onOutcome, parameters != null ? parameters.getUiRequestOnRestart() : null, stripeData.getProcessing().Dashboard_3);
    }
}
