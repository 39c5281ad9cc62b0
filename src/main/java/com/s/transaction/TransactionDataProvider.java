/*
 * Maps the flow context to a TransactionInput. Its values come from the terminal transaction
 * qualifiers, the transaction data, the terminal country code, and the processing state's Build_3
 * and PID-limit flag.
 */
package com.s.transaction;

import com.s.flow.DataMapper;
import com.s.flow.FlowContext;
import com.gardatia.amount.Amount;

import java.math.BigDecimal;

public final class TransactionDataProvider implements DataMapper {

    @Override
    public final Object map(FlowContext context) {
        Amount cashbackAmount;
        // A missing cashback amount becomes an Amount of zero, so TransactionInput never receives
        // null for it. The transaction date is passed as the string from DateFormats.formatDate.
        return new TransactionInput(context.getProcessing().getTerminalTransactionQualifiers(),
                context.getTransactionData().getAmountAuthorized(),
                (cashbackAmount = context.getTransactionData().getCashbackAmount()) == null
                        ? new Amount(BigDecimal.ZERO) : cashbackAmount,
                context.getConfig().getTerminalConfiguration().getCountryCode(),
                context.getTransactionData().getCurrency(),
                com.s.dv.DateFormats.formatDate(context.getTransactionData().getTransactionDate()),
                context.getTransactionData().getType(),
                context.getProcessing().Build_3, context.getProcessing().Terminal().isPidLimitReached());
    }
}
