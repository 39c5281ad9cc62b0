/*
 * Holds four values side by side in final fields set by its single constructor. A holder never
 * changes which objects it refers to, though those objects may still change their own contents.
 */
package com.s.bd;

import com.s.devices.CpuTimeConfig;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** What the CD-CVM path reads of the processing data, taken when it starts. */
public final class CvmInput {

    public final TerminalTransactionQualifiers terminalTransactionQualifiers;
    public final QualifierBytes qualifierBytes;
    public final CpuTimeConfig cvmSettings;
    public final ProcessingData.TransactionFlags transactionFlags;

    /**
     * Stores each argument as given, with no null check and no copy, so a null argument leaves a
     * null field.
     */
    public CvmInput(TerminalTransactionQualifiers terminalTransactionQualifiers, QualifierBytes qualifierBytes,
            CpuTimeConfig cvmSettings, ProcessingData.TransactionFlags transactionFlags) {
        this.terminalTransactionQualifiers = terminalTransactionQualifiers;
        this.qualifierBytes = qualifierBytes;
        this.cvmSettings = cvmSettings;
        this.transactionFlags = transactionFlags;
    }
}
