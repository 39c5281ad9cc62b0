package com.talrolio.mpos.sdk.transaction;

import com.gardatia.amount.Amount;

import java.util.Currency;
import java.util.Date;

/** What the terminal asks for: type, amount and date of the transaction. */
public final class TransactionData {

    private final TransactionType type;
    private final Amount amountAuthorized;
    private final Date transactionDate;
    private final Currency currency;

    public TransactionData(TransactionType type, Amount amountAuthorized, Date transactionDate) {
        this(type, amountAuthorized, transactionDate, null);
    }

    /** currency: the transaction currency (5F2A), or null when the terminal gives none. */
    public TransactionData(TransactionType type, Amount amountAuthorized, Date transactionDate, Currency currency) {
        this.type = type;
        this.amountAuthorized = amountAuthorized;
        this.transactionDate = transactionDate;
        this.currency = currency;
    }

    public Currency getCurrency() {
        return currency;
    }

    /** Amount, Authorised (9F02): six bytes BCD in the currency's minor unit (two decimals without a currency). */
    public byte[] getEmvAmountAuthorized() {
        return com.s.dv.ByteUtils.decimalToBcd(amountAuthorized.getValue(), 6,
                currency != null ? currency.getDefaultFractionDigits() : 2);
    }

    /** Amount, Other (9F03): the transaction has no cashback amount, so it is zero. */
    public byte[] getEmvCashbackAuthorized() {
        return new byte[6];
    }

    /** The cashback amount: the transaction has none, so null. */
    public Amount getCashbackAmount() {
        return null;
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
