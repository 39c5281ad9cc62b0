/*
 * Second stage of CvmStage's sub-chain, choosing how the cardholder is verified. If an online PIN
 * was performed and online PIN is supported, it sets the third bit of the terminal status byte,
 * records ONLINE_PIN as the outcome's verification method and moves on. Otherwise it branches into
 * a signature sub-chain over SignatureData from the mapper: PinSignatureStage when a PIN was
 * performed but online PIN is unsupported, and SignatureStage when no PIN was performed.
 * CvmOutcomeStage follows in both branches.
 */
package com.gardatia.onlinepin;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.s.dq.ByteInfo;
import com.gardatia.chain.HandlerChain;
import com.gardatia.cvmdata.CvmData;
import com.gardatia.cvmoutcome.CvmOutcomeStage;
import com.gardatia.signature.PinSignatureStage;
import com.gardatia.signature.SignatureStage;
import com.gardatia.signaturedata.SignatureData;
import com.gardatia.signaturedata.SignatureDataMapper;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;

public final class OnlinePinStage implements StripeListener {

    private final StripeMapper<SignatureData> mapper;

    @Override
    public final void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public final void process(StageContext stripeData) {
        boolean pinPerformed = ((CvmData) stripeData.getData()).result.isOnlinePinPerformed();
        Object[] args = new Object[]{pinPerformed};
        if (pinPerformed) {
            boolean onlinePinSupported = ((CvmData) stripeData.getData()).configuration.isOnlinePinSupported();
            Object[] pinArgs = new Object[]{onlinePinSupported};
            if (onlinePinSupported) {
                ((CvmData) stripeData.getData()).terminalData.statusByte.setBit(ByteInfo.Bit.THIRD, true);
                // Replaces any outcome parameters set earlier in the transaction.
                stripeData.getProcessing().outcomeParameters = new OutcomeParameters(CardholderVerificationMethod.ONLINE_PIN);
                stripeData.next();
            } else {
                StripeChain chain = new StripeChain<>()
                    .add(new PinSignatureStage())
                    .add(new CvmOutcomeStage());
                // Example: PIN performed and online PIN unsupported lets PinSignatureStage decide
                // on a signature before CvmOutcomeStage runs.
                stripeData.chainTo(this.mapper, (HandlerChain) chain);
            }
        } else {
            StripeChain chain = new StripeChain<>()
                .add(new SignatureStage())
                .add(new CvmOutcomeStage());
            stripeData.chainTo(this.mapper, (HandlerChain) chain);
        }

    }

    private OnlinePinStage(StripeMapper<SignatureData> source) {
        this.mapper = source;
    }

    public OnlinePinStage() {
        this((StripeMapper) new SignatureDataMapper());
    }
}
