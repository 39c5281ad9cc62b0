package com.s.gg;

import com.s.hub.TerminalContext;

/** The reader's data stores during a transaction; it is the terminal of the kernel's hub. */
public class ReaderController implements TerminalContext {

    private final ReaderHandle primaryReader = new ReaderHandle();
    private final ReaderHandle secondaryReader = new ReaderHandle();
    private final ReaderHandle tertiaryReader = new ReaderHandle();
    private final ReaderHandle configStore = new ReaderHandle();
    private final ReaderHandle dataStore = new ReaderHandle();
    private final ReaderHandle cardData = new ReaderHandle();
    private final ReaderHandle transactionData = new ReaderHandle();
    private final ReaderHandle terminalData = new ReaderHandle();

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
}
