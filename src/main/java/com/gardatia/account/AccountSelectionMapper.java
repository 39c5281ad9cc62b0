/*
 * Pairs an APDU response, fixed when the mapper is built, with the terminal read from the flow's
 * processing data at mapping time, producing an AccountSelectionData, the flow data type that
 * steps such as InitConfig cast to.
 */
package com.gardatia.account;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.apdu.ApduResponse;
import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;

/**
 * Combines the received response with the terminal of the current processing data.
 */
public final class AccountSelectionMapper implements StripeMapper {
    private final ApduResponse requestGroupOut;

    public AccountSelectionMapper(ApduResponse response) {
        requestGroupOut = response;
    }

    @Override
    public final Object map(TransactionFlow flow) {
        ProcessingData data = flow.getProcessing();
        return new AccountSelectionData(requestGroupOut, data.getTerminal());
    }
}
