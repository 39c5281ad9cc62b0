/*
 * Runs one request/response exchange for a tag taken from the reader controller's data store, and
 * leaves it to subclasses to decide what to send and how to react. execute stores the controller
 * and terminal context, then builds the request from the tag's node and hands it to a
 * TransactionCallback, which later calls handleResponse or handleNoResponse. Any exception thrown
 * while building or starting the request goes to the step callback's onError. dispatch and
 * buildMessage look up builders by keys from the terminal context config, so they work only after
 * execute has set that context.
 */
package com.s.fn;

import com.s.api.TerminalBuilderFactory;
import com.s.callbacks.StepCallback;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.gw.Hub;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.logging.Logger;
import com.s.message.Message;
import com.s.message.Payload;
import com.s.gg.ReaderController;
import com.s.registry.BuilderRegistry;
import com.s.steps.Step;
import com.s.terminal.TerminalContext;

public abstract class ExchangeStep implements Step {
    public final Hub hub;
    public ReaderController controller;
    public Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private TerminalContext terminalContext;
    private Integer tag;

    public ExchangeStep(Hub hub, Integer tag) {
        this.hub = hub;
        this.tag = tag;
    }

    @Override
    public void execute(Message message, com.s.hub.TerminalContext terminal, StepCallback callback) {
        this.controller = (ReaderController) this.hub.getController();
        this.terminalContext = (TerminalContext) terminal;
        TlvNode node = ((ReaderController) this.hub.getController()).getDataStore().find(this.tag);
        try {
            Message request = createRequest(node);
            // An exception from createRequest or from run is caught below and reported against the
            // incoming message, not against the request.
            new TransactionCallback(this, request.getBody(), request, callback, message).run();
        } catch (Exception e) {
            callback.onError(message, e);
        }
    }

    protected abstract void handleNoResponse(StepCallback callback);

    protected abstract Message createRequest(TlvNode node) throws InterruptedException;

    protected abstract void handleResponse(Payload body);

    protected final void dispatch(TlvMap tlvMap) {
        Identifier key = this.terminalContext.config.processKey();
        if (BuilderRegistry.builders.containsKey(key)) {
            this.hub.send(((TerminalBuilderFactory) BuilderRegistry.builders.get(key)).asTerminal(this.terminalContext.config.session(), tlvMap, false));
            return;
        }
        // Reached when no builder is registered under the process key, so nothing is sent.
        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }

    protected final Message buildMessage(Identifier key, TlvNode tlvNode) {
        Identifier messageKey = this.terminalContext.config.messageKey();
        if (BuilderRegistry.builders.containsKey(messageKey)) {
            return ((TlvRequestBuilder) BuilderRegistry.builders.get(messageKey)).build(key, tlvNode);
        }
        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }
}
