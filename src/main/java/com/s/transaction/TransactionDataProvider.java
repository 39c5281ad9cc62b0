package com.s.transaction;

import com.s.flow.DataMapper;
import com.s.flow.FlowContext;
import com.s.model.Amount;

/**
 * Builds the TransactionInput from processing, transaction and terminal configuration data.
 */
public final class TransactionDataProvider implements DataMapper {

    @Override
    public final Object map(FlowContext context) {
        Amount cashbackAmount;
        // A missing cashback amount becomes a zero Amount, so TransactionInput never gets a null
        // cashback. The transaction date is passed as formatted text.
        return new TransactionInput(context.getProcessing().accessories(),
                context.getTransactionData().getAmountAuthorized(),
                (cashbackAmount = context.getTransactionData().getCashbackAmount()) == null
                        ? new Amount(0.0d, null, 2, null) : cashbackAmount,
                context.getConfig().getTerminalConfiguration().getCountryCode(),
                context.getTransactionData().getCurrency(),
                com.s.dv.DateFormats.formatDate(context.getTransactionData().getTransactionDate()),
                context.getTransactionData().getType(),
                context.getProcessing().Build(), context.getProcessing().Terminal().Build());
    }
}
