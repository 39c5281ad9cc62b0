package com.gardatia.signaturedata;

import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;
import com.s.bd.QualifierBytes;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * The signature stages' data: the card asks for a signature in byte 1 bit 7 of its Card
 * Transaction Qualifiers, the terminal takes one in byte 1 bit 2 of its Terminal Transaction
 * Qualifiers.
 */
public final class SignatureDataMapper implements StripeMapper<SignatureData> {

    @Override
    public SignatureData map(TransactionFlow flow) {
        ProcessingData processing = flow.getProcessing();
        QualifierBytes ctq = processing.getQualifierBytes();
        TerminalTransactionQualifiers ttq = processing.getTerminalTransactionQualifiers();
        boolean signatureRequired = ctq != null && ctq.isFirstByteSeventhBitSet();
        return new SignatureData(signatureRequired, signatureRequired, ttq != null && ttq.isSignatureSupported());
    }
}
