package com.s.config;

import com.s.codes.TerminalError;
import com.s.gw.Hub;
import com.s.context.TerminalContext;
import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.logging.Logger;
import com.s.messages.Message;
import com.s.messages.Result;
import com.s.results.SecureResult;
import com.s.secure.SecureBytes;
import com.s.statemachine.StateMachine;
import com.s.tags.TagHandler;

public final class PdolHandler extends TagHandler {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");
    private StateMachine callback;
    private GpoData terminal;

    public PdolHandler(final Hub hub) {
        super(hub, 40760);
    }

    @Override
    public final void handle(final Message message, final TerminalContext terminal, final StateMachine callback) {
        this.terminal = (GpoData) terminal;
        this.callback = callback;
        super.handle(message, terminal, callback);
    }

    @Override
    public final Message onTag(final TlvNode tlvNode) throws InterruptedException {
        return this.transceiver.exchange(this.createMessage(this.terminal.parameters.transactionData(), tlvNode));
    }

    @Override
    public final void onTimeout(final StateMachine machine) {
        this.onResult(this.services.results.error(TerminalError.TIME_OUT));
        machine.transitionTo(this.terminal.states.firstState());
    }

    @Override
    public final void onResult(final Result result) {
        final SecureBytes value = ((SecureResult) result).value;
        this.services.tlvStore().add(Registry.create(14647569, value.bytes()));
        value.markUsed();
        this.callback.transitionTo(this.terminal.states.secondState());
    }
}
