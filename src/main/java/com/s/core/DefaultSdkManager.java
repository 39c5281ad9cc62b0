package com.s.core;

import com.s.api.Callback;
import com.s.api.Headers;
import com.s.api.RequestFilter;
import com.s.api.TerminalInfo;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.er.Coder;
import com.s.er.Event;
import com.s.er.Notifier;
import com.s.gk.CardStep;
import com.s.hub.AbstractSdk;
import com.s.hub.LocalHub;
import com.s.pipeline.Handler;
import com.s.process.ProcessIds;
import com.s.process.ProcessKey;
import com.s.terminal.SdkManager;
import com.s.terminal.TerminalEvents;
import com.s.transaction.TransactionHandler;
import com.s.transport.ConnectLayer;
import com.s.transport.Connection;
import com.s.transport.DispatchMode;

import java.util.Collections;
import java.util.List;

/**
 * The SDK once set up: its parts on the connection's hub. A transaction the POS starts goes
 * through the hub to the {@link TransactionHandler}; its outcome comes back through the hub and
 * goes to the POS through the notifier, as an {@link Event}.
 */
public final class DefaultSdkManager implements SdkManager {

    private final Connection connection;
    private final TerminalEvents events;
    private final Notifier notifier;
    private final DispatchMode mode;
    private final ProcessKey address = new ProcessKey(ProcessIds.next(), "SDK_MANAGER");
    private final ProcessKey transactionAddress = new ProcessKey(ProcessIds.next(), "TRANSACTION");
    private TransactionHandler transactions;

    public DefaultSdkManager(Connection connection, TerminalEvents events, Coder readerService, Headers sessionService,
            Notifier messageService, RequestFilter requestService, Callback eventService, TerminalInfo terminalService,
            DispatchMode mode) {
        this.connection = connection;
        this.events = events;
        this.notifier = messageService;
        this.mode = mode;
    }

    /** The configuration goes into the reader's configuration store; then the parts start on the hub. */
    @Override
    public void start(TlvMap environment, List<TlvMap> items) {
        for (TlvNode node : environment.content()) {
            connection.reader().getConfigHandle().put(node);
        }
        LocalHub hub = connection.hub();
        new AbstractSdk(hub, address, hub.getTerminal(), Collections.singletonList(transactionAddress), mode.delivery) {
            @Override
            protected ConnectLayer createConnectLayer() {
                return new ConnectLayer(terminal, (Handler) (message, terminal, layer) -> {
                    if (TransactionHandler.OUTCOME.equals(message.getKey())) {
                        notifier.dispatch(events, new Event(Event.Type.OUTCOME, ((CardStep) message.getPayload()).map));
                    }
                });
            }
        };
        transactions = new TransactionHandler(hub, transactionAddress, address, mode);
        hub.start();
    }

    @Override
    public void process(TlvMap request) {
        connection.hub().send(transactions.createStart(address, request));
    }

    @Override
    public void abort() {
        connection.hub().send(transactions.createStop(address));
    }
}
