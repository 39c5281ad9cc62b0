package com.talrolio.mpos.sdk.cardreader.config;

import com.gardatia.amount.Amount;

/** The terminal's settings for one combination of AID and kernel (EMV Book B); a null limit is not set. */
public final class CombinationConfiguration {

    private final Amount readerContactlessTransactionLimit;
    private final Amount readerCvmRequiredLimit;
    private final Amount readerContactlessFloorLimit;
    private final Amount terminalFloorLimit;
    private final TerminalTransactionQualifiers terminalTransactionQualifiers;

    public CombinationConfiguration(Amount readerContactlessTransactionLimit, Amount readerCvmRequiredLimit,
            Amount readerContactlessFloorLimit, Amount terminalFloorLimit,
            TerminalTransactionQualifiers terminalTransactionQualifiers) {
        this.readerContactlessTransactionLimit = readerContactlessTransactionLimit;
        this.readerCvmRequiredLimit = readerCvmRequiredLimit;
        this.readerContactlessFloorLimit = readerContactlessFloorLimit;
        this.terminalFloorLimit = terminalFloorLimit;
        this.terminalTransactionQualifiers = terminalTransactionQualifiers;
    }

    public Amount getReaderContactlessTransactionLimit() {
        return readerContactlessTransactionLimit;
    }

    public Amount getReaderCvmRequiredLimit() {
        return readerCvmRequiredLimit;
    }

    public Amount getReaderContactlessFloorLimit() {
        return readerContactlessFloorLimit;
    }

    public Amount getTerminalFloorLimit() {
        return terminalFloorLimit;
    }

    public TerminalTransactionQualifiers getTerminalTransactionQualifiers() {
        return terminalTransactionQualifiers;
    }
}
