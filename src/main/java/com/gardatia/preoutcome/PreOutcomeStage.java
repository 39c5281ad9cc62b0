package com.gardatia.preoutcome;

import com.gardatia.chain.HandlerChain;
import com.gardatia.cryptogram.CryptogramDecision;
import com.gardatia.transaction.Stage;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): the outcome is
 * put together. Terminal action analysis's decision comes first (a reached PID limit declines: the
 * card gave an AAC); without one the card's cryptogram decides: a TC approves, an ARQC goes online,
 * an AAC declines, and a card that gave none ends the application. The outcome keeps the
 * cardholder verification of the CVM stage, and its message: the CVM stage's for an approval that
 * asks for a signature, else the one of the outcome.
 */
public final class PreOutcomeStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        ProcessingData processing = stripeData.getProcessing();
        OutcomeType type = outcome(((Stage<?>) stripeData).getDecision(), processing.accounts());
        OutcomeParameters verification = processing.outcomeParameters;
        CardholderVerificationMethod cvm = verification != null ? verification.getCvm() : null;
        UiRequest message = verification != null && type == OutcomeType.APPROVED ? verification.getUiRequestOnOutcome() : null;
        if (message == null && messageOf(type) != null) {
            message = new UiRequest(messageOf(type), UiRequest.Status.CARD_READ_SUCCESSFULLY);
        }
        processing.outcomeType = type;
        processing.outcomeParameters = new OutcomeParameters(cvm, message);
        stripeData.next();
    }

    private static OutcomeType outcome(Stage.Decision decision, CryptogramDecision card) {
        if (decision != null) {
            switch (decision) {
                case GO_ONLINE:
                    return OutcomeType.ONLINE_REQUEST;
                case TRY_ANOTHER_INTERFACE:
                    return OutcomeType.TRY_ANOTHER_INTERFACE;
                default:
                    return OutcomeType.DECLINED;
            }
        }
        if (card.seventhOnly) {
            return OutcomeType.APPROVED;
        }
        if (card.eighthOnly) {
            return OutcomeType.ONLINE_REQUEST;
        }
        return card.aac ? OutcomeType.DECLINED : OutcomeType.END_APPLICATION;
    }

    private static UiRequest.MessageIdentifier messageOf(OutcomeType type) {
        switch (type) {
            case APPROVED:
                return UiRequest.MessageIdentifier.APPROVED;
            case DECLINED:
                return UiRequest.MessageIdentifier.NOT_AUTHORISED;
            case ONLINE_REQUEST:
                return UiRequest.MessageIdentifier.AUTHORISING_PLEASE_WAIT;
            default:
                return null;
        }
    }
}
