/*
 * Encrypts the two values of a TwoBytesStep payload with the EMV engine, parses the returned bytes
 * into a TLV node through the registry, and sends the node back to the sender via the next hub
 * with the request key kept. The flow matches the sibling handlers apart from the engine call and
 * the constant passed to the registry. Failures inside the try reach onError rather than the
 * caller.
 */
package com.s.handlers2;

import com.s.binding.ComponentLoggers;
import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.engine.EmvEngine;
import com.s.gw.Hub;
import com.s.hub.TerminalContext;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payload.TlvPayload;
import com.s.gk.TwoBytesStep;
import com.s.pipeline.Handler;
import com.s.reader.ReaderTerminal;
import com.s.transport.ConnectLayer;

public final class EncryptHandler implements Handler
{

    private AppLogger                           logger = ComponentLoggers.loggerFor(this);

    private Hub                                 next;

    public EncryptHandler(final Hub nextEntry) {
        
        super();

        this.next = nextEntry;

    }

    @Override
    public final void handle(final Message message, final TerminalContext terminal, final ConnectLayer connectLayer) {
        
        final EmvEngine emvEngine = ((ReaderTerminal)terminal).engines.emvEngine();
        
        try {
            // The payload is cast once per field. A payload of another type fails here with
            // ClassCastException, which the catch reports.
            final TlvNode pan = Registry.parse(-16777187, emvEngine.encrypt(((TwoBytesStep)message.getPayload()).first, ((TwoBytesStep)message.getPayload()).second));
            
            final MessageBuilder builder = new MessageBuilder();

            builder.source = message.getDestination();
            builder.destination = message.getSource();
            builder.key = message.getKey();
            builder.payload = new TlvPayload(pan);
            
            this.next.send(builder.build());
        } catch (final Exception ex) {
            connectLayer.onError(message, ex);
        }

    }

}
