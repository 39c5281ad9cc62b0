/*
 * Routes messages between SDKs registered in one process and supports blocking request and reply.
 * Each SDK gets a worker that is seeded with a message under its init key. send resolves the
 * destination through the alias map. It then either completes a pending request, calls a SYNC SDK
 * directly, or queues the message on that SDK's worker; the last two happen only when the route
 * table allows the source. request records an exchange, sends, and waits on the destination key's
 * monitor until send stores the reply and clears the exchange.
 */
package com.s.hub;

import com.s.binding.ComponentLoggers;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.message.Payload;
import com.s.process.ProcessKey;
import com.s.transport.RouteTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalHub implements com.s.gw.Hub
{
    private final AppLogger                               logger = ComponentLoggers.loggerFor(this);

    private TerminalContext                                   terminal;

    private RouteTable                                       router;
    
    private HashMap<ProcessKey, SdkWorker>                               workers = new HashMap<>();

    /**
     * Maps a process key to the key routing uses in its place. Every lookup falls back to the key
     * itself when no alias is set.
     */
    private HashMap<ProcessKey, ProcessKey>                                     aliases = new HashMap<>();
    
    /**
     * Holds exchanges waiting for a reply, each stored as a (requester, resolved target) pair.
     * request adds entries and send removes them.
     */
    private List<ExchangeKey>                    inFlight = Collections.synchronizedList(new ArrayList<>());
    
    private Map<ExchangeKey, PendingReply>               pending = Collections.synchronizedMap(new HashMap<>());

    private HashMap<ProcessKey, Sdk>                          sdks = new HashMap<>();

    public LocalHub(final TerminalContext terminal) {
        
        super();

        this.terminal = terminal;

        this.router = new RouteTable();

    }
            
    @Override
    public final void start() {
        // Until this runs, messages queued on workers, including each SDK's initial message, wait
        // unprocessed.
        this.workers.values().forEach(SdkWorker::start);
    }

    @Override
    public final void register(final Sdk sdk) {
        this.sdks.put(sdk.getKey(), sdk);

        final SdkWorker sdkWorker = new SdkWorker(sdk);
        
        final MessageBuilder listenMsg = new MessageBuilder();
            
        listenMsg.key = sdk.getInitId();
        listenMsg.source = sdk.getKey();
        listenMsg.destination = sdk.getKey();
        listenMsg.payload = new Payload();
        
        sdkWorker.enqueue(listenMsg.build());

        this.workers.put(sdk.getKey(), sdkWorker);

        final String keyName = sdk.getKey().name;
    }

    @Override
    public final void send(final Message message) {
        
        message.validate();

        // A reply to a pending request: store it and wake the waiting requester.
        if (this.inFlight.contains((new ExchangeKey(this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination(), message.getSource())))) {

            // The reply's resolved destination and its source form the same pair that request
            // stored as (source, resolved destination). For example, if A requests from B, request
            // adds (A,B). B's reply, with destination A and source B, then matches (A,B). The
            // reply is stored before the entry is removed, so it is present when the waiter wakes.
            this.pending.put((new ExchangeKey(this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination(), message.getSource())), (new PendingReply(message)));

            // For notifyAll to wake the requester, this resolved key must be the very object the
            // requester waits on, since Java monitors are per object, not per equal value.
            synchronized (this.aliases.get(message.getSource()) != null ? this.aliases.get(message.getSource()) : message.getSource()) {
            
                this.inFlight.remove(new ExchangeKey(this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination(), message.getSource()));

                (this.aliases.get(message.getSource()) != null ? this.aliases.get(message.getSource()) : message.getSource()).notifyAll();

            }
            return;
        }
        
        // SYNC SDKs are invoked on the sender's thread, bypassing their worker queue.
        if (this.sdks.get((this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())) != null
                && this.sdks.get((this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())).getDeliveryMode() == DeliveryMode.SYNC
                && this.router.isAllowed(message.getSource(), this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())) {
            this.sdks.get((this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())).receive(message);
            return;
        }
        
        if (this.workers.get((this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())) != null
                && this.router.isAllowed(message.getSource(), this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())) {
            
            this.workers.get((this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())).enqueue(message);
            return;
        }

        // Reached when the resolved destination is unknown, or when the route table refuses the
        // source for both delivery paths.
        throw new SecurityException("Security Incident : Cannot send Message to the Process.");

    }

    @Override
    public final Message request(final Message message) throws InterruptedException {

        // The whole exchange holds the destination key's monitor. wait releases it so the reply
        // path in send can acquire it.
        synchronized (this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination()) {
        
            final ExchangeKey key = new ExchangeKey(message.getSource(), (this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination()));

            this.inFlight.add(key);
    
            try {
                this.send(message);
            } catch (final RuntimeException e) {
                // Removing the exchange stops a later message from the destination back to this
                // source from being diverted into pending.
                this.inFlight.remove(key);
                throw e;
            }
            
            // The reply removes the exchange from inFlight and notifies on the same monitor.
            while (this.inFlight.contains(new ExchangeKey(message.getSource(), (this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination())))) {
                (this.aliases.get(message.getDestination()) != null ? this.aliases.get(message.getDestination()) : message.getDestination()).wait();
            }
            
            final Message responseMsg = this.pending.get(key).message;
            
            this.pending.remove(key);
            
            return responseMsg;

        }

    }
    
    @Override
    public final void allow(final ProcessKey processKey, final ProcessKey processCreator) {
        this.router.allow(processKey, processCreator);
    }

    @Override
    public final TerminalContext getTerminal() {
        return this.terminal;
    }
    
    @Override
    public final void alias(final ProcessKey source, final ProcessKey alias) {
        this.aliases.put(source, alias);
    }
}
