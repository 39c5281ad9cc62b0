/*
 * Handles the card's responses to record reading, parsed by RecordParser through ResponseStep. The
 * failure callbacks set the hold time from thirdReader tag 14647597 into billingConfig and finish
 * with an outcome marked not to proceed. When records arrive, they are merged and checked and a
 * card-read-success UI message is sent. Control then moves to CardAuthenticationHandler when
 * signed dynamic data tag 40779 is present, and to ReadHandler otherwise.
 */
package com.s.flow;

import com.s.builders.BuilderRegistry;
import com.s.bytes.ByteValue;
import com.s.ex.ProcessingContext;
import com.s.data.OutcomeBuilder;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.exchange.ResponseStep;
import com.s.api.TerminalBuilderFactory;
import com.s.gw.Hub;
import com.s.message.Message;
import com.s.outcome.ErrorIndication;
import com.s.outcome.ErrorReason;
import com.s.hq.ReaderReadiness;
import com.s.hq.TransactionStatus;
import com.s.parsing.RecordParser;
import com.s.routing.BuilderKey;
import com.s.tags.CryptogramInfo;
import com.s.devices.PowerRecord;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.tags.TransactionCounter;
import com.s.devices.UiRequestData;
import com.s.uimessages.UiMessageBuilder;

import java.util.List;

public final class CardReadController extends ResponseStep {
    private final ReadHandler readHandler;
    private final CardAuthenticationHandler authenticationHandler;

    public CardReadController(Hub hub, CardAuthenticationHandler authenticationHandler, ReadHandler readHandler) {
        super(hub, new RecordParser());
        this.readHandler = readHandler;
        this.authenticationHandler = authenticationHandler;
    }

    @Override
    public final void onStatusBytes(short statusWord) {
        // This path reads the third reader from the hub controller and builds the outcome with
        // withStatusBytes, which carries the status word, without calling reset first.
        ReaderHandle reader = ((ReaderController) hub.getController()).getThirdReader();
        OutcomeBuilder outcome = this.billingConfig;
        ErrorReason reason = ErrorReason.STATUS_BYTES;
        ByteValue holdTime = reader.get(Integer.valueOf(14647597)).value();
        outcome.sessionBuilder.setHoldTime(holdTime);
        finish(outcome.withStatusBytes(reason, statusWord), false);
    }

    @Override
    public final void onParsingError() {
        ByteValue holdTime = thirdReader.get(Integer.valueOf(14647597)).value();
        OutcomeBuilder outcome = this.billingConfig;
        ErrorReason reason = ErrorReason.PARSING_ERROR;
        outcome.reset();
        outcome.sessionBuilder.setHoldTime(holdTime);
        finish(outcome.forReason(reason), false);
    }

    @Override
    public final void onError(ErrorIndication indication) {
        finish(this.billingConfig.forIndication(indication), false);
    }

    @Override
    public final void onRecords(List<TlvNode> list) {
        // The list is merged into cardData and also kept as the context's records.
        // CardAuthenticationHandler.abortTransaction later clears this same list.
        cardData.putAll(list);
        ((ProcessingContext) this.context).records = list;
        CryptogramInfo cryptogramInfo = (CryptogramInfo) cardData.get(Integer.valueOf(40743));
        TransactionCounter counter = (TransactionCounter) cardData.get(Integer.valueOf(40758));
        PowerRecord controlParameters = (PowerRecord) this.appSettings.get(Integer.valueOf(14647572));
        ByteValue holdTime = thirdReader.get(Integer.valueOf(14647597)).value();
        // Tags 40743 and 40758 must both be present. If either is missing, the step finishes below
        // with CARD_DATA_MISSING.
        if (cryptogramInfo != null && counter != null) {
            // The cryptogram info must match the AC type of the PowerRecord at tag 14647572, the
            // record type that GenerateAcHandler.storeResult fills. A mismatch finishes with
            // CARD_DATA_ERROR.
            if (!cryptogramInfo.matches(controlParameters.getAcType())) {
                OutcomeBuilder outcome = this.billingConfig;
                ErrorReason reason = ErrorReason.CARD_DATA_ERROR;
                outcome.reset();
                outcome.sessionBuilder.setHoldTime(holdTime);
                finish(outcome.forReason(reason), false);
                return;
            }
            BuilderKey key = ((ProcessingContext) this.context).session.successKey();
            if (BuilderRegistry.BUILDERS.containsKey(key)) {
                UiMessageBuilder builder = (UiMessageBuilder) BuilderRegistry.BUILDERS.get(key);
                OutcomeBuilder outcome = this.billingConfig;
                UiRequestData uiRequest = (UiRequestData) Registry.create(14647574);
                // The success UI request clears the display with a zero hold time and the
                // session's language preference. It is sent before authentication or reading
                // continues, so it goes out even if authentication later aborts.
                uiRequest.setStatus(TransactionStatus.CLEAR_DISPLAY);
                uiRequest.setMessageId(ReaderReadiness.CARD_READ_SUCCESSFULLY);
                uiRequest.setHoldTime(ByteValue.fromHex("000000"));
                uiRequest.setLanguagePreference(outcome.sessionBuilder.languagePreference());
                Message successMessage = builder.createPair(((ProcessingContext) this.context).session.channel(), ((ProcessingContext) this.context).deviceConfig.messageOptions(), uiRequest);
                hub.send(successMessage);
                // Signed dynamic data present: authenticate the card before continuing.
                if (cardData.get(Integer.valueOf(40779)) != null) {
                    authenticationHandler.handle(message, context, callback);
                    return;
                }
                readHandler.handle(message, context, callback);
                return;
            }
            // Reached only when no success builder is registered for the session's success key,
            // and nothing has been sent by then.
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
        OutcomeBuilder outcome = this.billingConfig;
        ErrorReason reason = ErrorReason.CARD_DATA_MISSING;
        outcome.reset();
        outcome.sessionBuilder.setHoldTime(holdTime);
        finish(outcome.forReason(reason), false);
    }

    @Override
    public final Message buildResponse(TlvMap data, boolean proceed) {
        ProcessingContext processingContext = (ProcessingContext) this.context;
        BuilderKey key = processingContext.session.outcomeKey();
        if (BuilderRegistry.BUILDERS.containsKey(key)) {
            return ((TerminalBuilderFactory) BuilderRegistry.BUILDERS.get(key)).atTerminal(processingContext.session.channel(), data, proceed);
        }
        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }
}
