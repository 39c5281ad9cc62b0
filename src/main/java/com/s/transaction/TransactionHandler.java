package com.s.transaction;

import com.s.api.TerminalBuilderFactory;
import com.s.devices.TlvMap;
import com.s.gk.CardStep;
import com.s.hub.AbstractSdk;
import com.s.hub.Hub;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.outcome.L3Error;
import com.s.pipeline.Handler;
import com.s.process.ProcessIds;
import com.s.process.ProcessKey;
import com.s.reader.OutcomeFactory;
import com.s.transport.ConnectLayer;
import com.s.transport.DispatchMode;

import java.util.Collections;

/**
 * The part of the reader that runs the transactions, on the hub: it takes the start of a
 * transaction with its request and, when the transaction is stopped, answers the one who started
 * it with the outcome (END APPLICATION, the level-3 error STOP in the Error Indication, EMV Book
 * C-2). The kernel flows a started transaction would run key their states and events by names the
 * code hides (blank tables), so none is run here.
 */
public final class TransactionHandler extends AbstractSdk implements TerminalBuilderFactory {

    public static final ProcessKey START = new ProcessKey(ProcessIds.next(), "START_TRANSACTION");
    public static final ProcessKey STOP = new ProcessKey(ProcessIds.next(), "STOP_TRANSACTION");
    public static final ProcessKey OUTCOME = new ProcessKey(ProcessIds.next(), "TRANSACTION_OUTCOME");

    /** Who started the transaction that runs, or null. */
    private ProcessKey requester;
    private TlvMap request;

    public TransactionHandler(Hub hub, ProcessKey address, ProcessKey manager, DispatchMode mode) {
        super(hub, address, hub.getTerminal(), Collections.singletonList(manager), mode.delivery);
    }

    @Override
    protected ConnectLayer createConnectLayer() {
        return new ConnectLayer(terminal, (Handler) (message, terminal, layer) -> receive(message.getKey(), message));
    }

    private synchronized void receive(ProcessKey key, Message message) {
        if (START.equals(key) && requester == null) {
            requester = message.getSource();
            request = ((CardStep) message.getPayload()).map;
        } else if (STOP.equals(key) && requester != null) {
            TlvMap outcome = new OutcomeFactory().createL3Error(L3Error.STOP);
            hub.send(message(getKey(), requester, OUTCOME, outcome));
            requester = null;
            request = null;
        }
    }

    /** The request of the transaction that runs, or null. */
    public synchronized TlvMap getRequest() {
        return request;
    }

    @Override
    public Message createStart(ProcessKey from, TlvMap request) {
        return message(from, getKey(), START, request);
    }

    @Override
    public Message createStop(ProcessKey from) {
        return message(from, getKey(), STOP, new TlvMap());
    }

    private static Message message(ProcessKey from, ProcessKey to, ProcessKey key, TlvMap data) {
        MessageBuilder builder = new MessageBuilder();
        builder.source = from;
        builder.target = to;
        builder.key = key;
        builder.payload = new CardStep(data);
        return builder.build();
    }
}
