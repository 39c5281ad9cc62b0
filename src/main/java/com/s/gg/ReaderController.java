package com.s.gg;

import com.s.hub.TerminalContext;

/** The reader's data stores during a transaction; it is the terminal of the kernel's hub. */
public class ReaderController implements TerminalContext {

    /**
     * The transaction's data objects: what the card returned, the terminal's and the transaction's
     * data and what the kernel works out. Their tags do not overlap, and the checks read one tag
     * through different handles (the amount, tag 9F02, through the transaction data and through
     * the secondary reader), so all of these handles give this one store.
     */
    private final ReaderHandle transactionStore = new ReaderHandle();
    private final ReaderHandle primaryReader = transactionStore;
    private final ReaderHandle secondaryReader = transactionStore;
    private final ReaderHandle tertiaryReader = transactionStore;
    private final ReaderHandle configStore = new ReaderHandle();
    private final ReaderHandle dataStore = new ReaderHandle();
    private final ReaderHandle cardData = transactionStore;
    private final ReaderHandle transactionData = transactionStore;
    private final ReaderHandle terminalData = transactionStore;

    /** The reader's session: the outcome it builds and its control. */
    public final com.s.reader.ReaderSession session = new com.s.reader.ReaderSession();

    /** Builds the error outcomes of the kernel's checks. */
    public final com.s.reader.OutcomeFactory settings = new com.s.reader.OutcomeFactory();

    /** Writes the cardholder verification into the transaction's outcome. */
    public final com.zaldanix.reader.TransactionOutcome transactionOutcome =
            new com.zaldanix.reader.TransactionOutcome(transactionStore);

    public ReaderHandle getPrimaryReader() {
        return primaryReader;
    }

    public ReaderHandle getSecondaryReader() {
        return secondaryReader;
    }

    public ReaderHandle getTertiaryReader() {
        return tertiaryReader;
    }

    public ReaderHandle getThirdReader() {
        return tertiaryReader;
    }

    public ReaderHandle getConfigStore() {
        return configStore;
    }

    public ReaderHandle getDataStore() {
        return dataStore;
    }

    public ReaderHandle getCardData() {
        return cardData;
    }

    public ReaderHandle getTransactionData() {
        return transactionData;
    }

    public ReaderHandle getTerminalData() {
        return terminalData;
    }

    /** The card's data the usage checks read (Application Usage Control). */
    public ReaderHandle getConfigHandle() {
        return cardData;
    }

    public ReaderHandle getTransactionHandle() {
        return transactionData;
    }
}
