package com.talrolio.mpos.sdk.transaction;

import com.gardatia.amount.Amount;

import java.util.Date;

/** What the terminal asks for: type, amount and date of the transaction. */
public final class TransactionData {

    private final TransactionType type;
    private final Amount amountAuthorized;
    private final Date transactionDate;

    public TransactionData(TransactionType type, Amount amountAuthorized, Date transactionDate) {
        this.type = type;
        this.amountAuthorized = amountAuthorized;
        this.transactionDate = transactionDate;
    }

    public TransactionType getType() {
        return type;
    }

    public Amount getAmountAuthorized() {
        return amountAuthorized;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }
}
