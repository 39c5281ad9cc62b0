package com.gardatia.cvmdata;

import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;
import com.s.bd.QualifierBytes;
import com.s.dq.ByteInfo;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * The CVM stages' data from the processing data: the Terminal Transaction Qualifiers (CVM
 * required, online PIN supported), the card's Card Transaction Qualifiers, byte 3 of the TVR, and
 * the Transaction Status Information (byte 1 bit 7: cardholder verification was performed).
 */
public final class CvmDataMapper implements StripeMapper<CvmData> {

    @Override
    public CvmData map(TransactionFlow flow) {
        ProcessingData processing = flow.getProcessing();
        TerminalTransactionQualifiers ttq = processing.getTerminalTransactionQualifiers();
        QualifierBytes ctq = processing.getQualifierBytes();
        return new CvmData(
                new CvmData.Configuration(ttq != null && ttq.isCvmRequired(), ttq != null && ttq.isOnlinePinSupported()),
                new CvmResult(ctq != null && ctq.isFirstByteEighthBitSet(), ctq != null && ctq.isSecondByteEighthBitSet()),
                () -> processing.Stripe().flags.set(ByteInfo.Bit.SEVENTH, true),
                new CvmData.TerminalData(processing.getTransactionFlags().flags));
    }
}
