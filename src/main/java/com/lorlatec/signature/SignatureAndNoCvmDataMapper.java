/*
 * Builds SignatureAndNoCvmData from the context. Signature-required comes from bit seven of the
 * first qualifier byte and cdCvmPerformed from bit five of that byte. The two fallback permissions
 * come from bits two and one of the second byte. Signature and consumer-device CVM support come
 * from the terminal transaction qualifiers, and no-CVM-required from the terminal capabilities.
 */
package com.lorlatec.signature;

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.s.dq.ByteInfo;
import com.s.bd.QualifierBytes;
import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowContext;

public final class SignatureAndNoCvmDataMapper implements DataMapper {
    @Override
    public final Object map(FlowContext context) {
        QualifierBytes qualifierBytes = context.getProcessing().getQualifierBytes();
        TerminalTransactionQualifiers terminalTransactionQualifiers = context.getProcessing().getTerminalTransactionQualifiers();
        return new SignatureAndNoCvmData(qualifierBytes.isFirstByteSeventhBitSet(), terminalTransactionQualifiers.isSignatureSupported(), qualifierBytes.isSecondByteSecondBitSet(), terminalTransactionQualifiers.isConsumerDeviceCvmSupported(), qualifierBytes.isSecondByteFirstBitSet(), context.getConfig().getTerminalConfiguration().getCapabilities().isNoCvmRequired(), qualifierBytes.firstByte.isSet(ByteInfo.Position.FIFTH));
    }
}
