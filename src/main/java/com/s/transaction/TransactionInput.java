/*
 * Carries in final fields the values the transaction data checks read: terminal qualifiers,
 * amounts, country, currency, date, type, card bytes and a limit flag. The constructor only
 * assigns; it validates nothing, so null or empty values reach the checks unchanged.
 */
package com.s.transaction;

import com.gardatia.amount.Amount;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.TransactionType;

import java.util.Currency;

/** The data the transaction data checks run on, as {@link TransactionDataProvider} gathers it. */
public final class TransactionInput {

    public final TerminalTransactionQualifiers terminalTransactionQualifiers;
    public final Amount amountAuthorized;
    public final Amount cashbackAmount;
    public final String countryCode;
    public final Currency currency;
    public final String transactionDate;
    public final TransactionType type;
    /** The raw data of the card the session was activated with. */
    public final byte[] cardData;
    public final boolean pidLimitReached;

    public TransactionInput(TerminalTransactionQualifiers terminalTransactionQualifiers, Amount amountAuthorized,
            Amount cashbackAmount, String countryCode, Currency currency, String transactionDate,
            TransactionType type, byte[] cardData, boolean pidLimitReached) {
        this.terminalTransactionQualifiers = terminalTransactionQualifiers;
        this.amountAuthorized = amountAuthorized;
        this.cashbackAmount = cashbackAmount;
        this.countryCode = countryCode;
        this.currency = currency;
        this.transactionDate = transactionDate;
        this.type = type;
        // The array is kept by reference, not copied. If a caller later changes or wipes its
        // array, the checks see that change.
        this.cardData = cardData;
        this.pidLimitReached = pidLimitReached;
    }
}
