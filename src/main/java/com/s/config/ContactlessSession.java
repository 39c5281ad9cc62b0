package com.s.config;

import com.s.builders.BuilderRegistry;
import com.s.codes.ErrorCode;
import com.s.codes.ErrorType;
import com.s.codes.OutcomeType;
import com.s.codes.Start;
import com.s.gw.Hub;
import com.s.core.OutcomeBuilder;
import com.s.core.OutcomeMessageBuilder;
import com.s.devices.FlagsTransaction;
import com.s.devices.ProfileFlags;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.handlers.ResponseHandler;
import com.s.ids.Identifier;
import com.s.logging.Logger;
import com.s.messagebuilders.TlvMessageBuilder;
import com.s.messages.Message;
import com.s.routing.Router;
import com.s.session.SessionData;

import java.util.List;

public final class ContactlessSession extends ResponseHandler {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");

    public ContactlessSession(final Hub hub, final Router router) {
        super(hub, router);
    }

    @Override
    public final void onStatusWord(final short statusWord) {
        final OutcomeBuilder outcome = this.billingConfig;
        outcome.channel.setStatus((byte) -1);
        outcome.channel.setOutcome(OutcomeType.SELECT_NEXT);
        outcome.channel.setStart(Start.C);
        outcome.prepare();
        outcome.config.setIndication(ErrorType.STATUS_BYTES);
        outcome.config.setStatusWord(statusWord);
        final OutcomeMessageBuilder builder = outcome.builder;
        builder.channel = outcome.channel;
        this.complete(builder.build(outcome.data).toMessage(), false);
    }

    @Override
    public final void onParsingError() {
        this.complete(this.billingConfig.errorMessage(ErrorType.PARSING_ERROR), false);
    }

    @Override
    public final void onRetry(final ErrorCode errorCode) {
        final OutcomeBuilder outcome = this.billingConfig;
        outcome.channel.setOutcome(OutcomeType.TRY_AGAIN);
        outcome.channel.setStart(Start.B);
        outcome.config.setErrorCode(errorCode);
        final OutcomeMessageBuilder builder = outcome.builder;
        builder.channel = outcome.channel;
        this.complete(builder.build(outcome.data).toMessage(), false);
    }

    @Override
    public final void onRecords(final List<TlvNode> list) {
        this.tlvStore.putAll(list);
        if (!this.hasRequiredData()) {
            this.complete(this.billingConfig.errorMessage(ErrorType.CARD_DATA_MISSING), false);
            return;
        }
        final FlagsTransaction flagsTransaction = (FlagsTransaction) this.registry.get(14647579);
        final ProfileFlags profileFlags = (ProfileFlags) this.tlvStore.get(130);
        final boolean supported = flagsTransaction.isEnabled() && profileFlags.isEnabled();
        flagsTransaction.isEnabled();
        profileFlags.isEnabled();
        if (supported) {
            this.tlvMap.put(((GpoData) this.terminal).parameters.statusKey(), ((GpoData) this.terminal).parameters.supportedStatus());
            this.tlvMap.put(((GpoData) this.terminal).parameters.modeKey(), ((GpoData) this.terminal).parameters.supportedMode());
            this.tlvMap.put(((GpoData) this.terminal).parameters.flowKey(), ((GpoData) this.terminal).parameters.supportedFlow());
            this.tlvMap.put(((GpoData) this.terminal).parameters.typeKey(), ((GpoData) this.terminal).parameters.supportedType());
        }
        else {
            this.tlvMap.put(((GpoData) this.terminal).parameters.statusKey(), ((GpoData) this.terminal).parameters.unsupportedStatus());
            this.tlvMap.put(((GpoData) this.terminal).parameters.modeKey(), ((GpoData) this.terminal).parameters.unsupportedMode());
            this.tlvMap.put(((GpoData) this.terminal).parameters.flowKey(), ((GpoData) this.terminal).parameters.unsupportedFlow());
            this.tlvMap.put(((GpoData) this.terminal).parameters.typeKey(), ((GpoData) this.terminal).parameters.unsupportedType());
        }
        this.complete(null, true);
    }

    @Override
    public final Message buildProcessMessage(final TlvMap tlvs, final boolean b) {
        final SessionData data = (GpoData) this.terminal;
        final Identifier builderId = data.parameters.builderId();
        if (!BuilderRegistry.builders.containsKey(builderId)) {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
        return ((TlvMessageBuilder) BuilderRegistry.builders.get(builderId)).build(data.parameters.transactionData(), tlvs, b);
    }

    private boolean hasRequiredData() {
        return this.tlvStore.get(148) != null && this.tlvStore.get(130) != null;
    }
}
