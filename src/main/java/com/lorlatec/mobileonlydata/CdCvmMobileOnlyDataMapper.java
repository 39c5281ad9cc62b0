/*
 * Reads processing and configuration state from the flow context and packs it into a
 * CdCvmMobileOnlyData. The two ccv flags come from the card flags reader, and the two fallback
 * permissions from bits of the qualifier bytes. Signature support and the CVM-required flag come
 * from the terminal transaction qualifiers, and no-CVM-required from the terminal capabilities.
 */
package com.lorlatec.mobileonlydata;

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.bd.CardFlagsReader;
import com.s.bd.QualifierBytes;
import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowContext;

public final class CdCvmMobileOnlyDataMapper implements DataMapper {
    @Override
    public final Object map(FlowContext context) {
        ProcessingData processingData = context.getProcessing();
        // Card flags are held in a delegated property of the processing data.
        CardFlagsReader cardFlagsReader = processingData.getCardFlags();
        QualifierBytes qualifierBytes = context.getProcessing().getQualifierBytes();
        TerminalTransactionQualifiers terminalTransactionQualifiers = context.getProcessing().getTerminalTransactionQualifiers();
        boolean ccvPerformed = cardFlagsReader.ccvPerformed;
        boolean ccvPerformedAndFailed = cardFlagsReader.ccvPerformedAndFailed;
        // On the second qualifier byte, bit two gives signature fallback and bit one gives no-CVM
        // fallback; these are the same bits SignatureAndNoCvmDataMapper reads.
        boolean cvmFallbackToSignatureAllowed = qualifierBytes.isSecondByteSecondBitSet();
        boolean signatureSupported = terminalTransactionQualifiers.isSignatureSupported();
        boolean cvmFallbackToNoCvmAllowed = qualifierBytes.isSecondByteFirstBitSet();
        boolean noCvmRequired = context.getConfig().getTerminalConfiguration().getCapabilities().isNoCvmRequired();
        boolean cvmRequired = terminalTransactionQualifiers.isCvmRequired();
        // Arguments follow the constructor's parameter order, which differs from the order the
        // locals are read above.
        return new CdCvmMobileOnlyData(ccvPerformedAndFailed, ccvPerformed, cvmFallbackToSignatureAllowed, signatureSupported, cvmFallbackToNoCvmAllowed, noCvmRequired, cvmRequired);
    }
}
