package com.s.flow;

import com.s.apdu.ApduCommand;
import com.s.apdubuilders.ApduMessageBuilder;
import com.s.callbacks.Callback;
import com.s.commandbuilders.CommandBuilders;
import com.s.core.FlowState;
import com.s.devices.TlvMap;
import com.s.gw.Hub;
import com.s.logging.LogTag;
import com.s.message.Message;
import com.s.process.ProcessKey;
import com.s.registry.BuilderRegistry;
import com.s.transaction.TransactionState;

/** A handler of a transaction's step: it works on a message and may send a card command. */
public abstract class StepHandler {

    protected final Hub hub;
    /** The hub the next messages are submitted to. */
    protected final Hub pipeline;
    protected final LogTag tag = LogTag.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");

    protected StepHandler(Hub hub) {
        this.hub = hub;
        this.pipeline = hub;
    }

    public abstract void handle(Message message, FlowState flowState, Callback callback);

    /** Builds the command of the kind from the data and sends it from origin to route, through the transaction's APDU builder. */
    protected final void send(com.s.eu.ApduCommand command, ProcessKey origin, TransactionState state, ProcessKey route,
            TlvMap data) {
        if (!CommandBuilders.INSTANCE.builders.containsKey(command)) {
            throw new RuntimeException("Failed to get ApduCommandBuilder");
        }
        ApduCommand apdu = CommandBuilders.INSTANCE.builders.get(command).build(data);
        ProcessKey builderKey = state.routes.getApduRoute();
        if (!BuilderRegistry.BUILDERS.containsKey(builderKey)) {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
        hub.send(((ApduMessageBuilder) BuilderRegistry.BUILDERS.get(builderKey)).build(route, apdu, origin));
    }
}
