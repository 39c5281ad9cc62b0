/*
 * Runs one compute step on the terminal's EMV engine using the payload's first, second and trailer
 * values, parses the result into a TLV node through the registry, and sends it back to the sender
 * via the next hub. Exceptions inside the try go to the connect layer's onError instead of
 * reaching the caller.
 */
package com.s.handlers2;

import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.engine.EmvEngine;
import com.s.gw.Hub;
import com.s.hub.TerminalContext;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payload.ComputeStep;
import com.s.payload.TlvPayload;
import com.s.pipeline.Handler;
import com.s.reader.ReaderTerminal;
import com.s.transport.ConnectLayer;

public final class ComputeHandler implements Handler
{

    private AppLogger                           logger = AppLogger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");

    private Hub                                 next;

    public ComputeHandler(final Hub nextEntry) {
        
        super();

        this.next = nextEntry;

    }

    @Override
    public final void handle(final Message message, final TerminalContext terminal, final ConnectLayer connectLayer) {

        // This cast happens before the try, so a terminal that is not a ReaderTerminal throws out
        // of handle rather than reaching onError.
        final EmvEngine emvEngine = ((ReaderTerminal)terminal).engines.emvEngine();

        try {
            
            final TlvNode data = Registry.parse(-16777188, emvEngine.compute(((ComputeStep)message.getPayload()).first, ((ComputeStep)message.getPayload()).second, ((ComputeStep)message.getPayload()).trailer));
        	
            final MessageBuilder builder = new MessageBuilder();

            // Swapping source and destination addresses the reply to the requester, and the key is
            // copied unchanged.
            builder.source = message.getDestination();
            builder.destination = message.getSource();
            builder.key = message.getKey();
            builder.payload = new TlvPayload(data);
            
            this.next.send(builder.build());
        } catch (final Exception ex) {
            connectLayer.onError(message, ex);
        }

    }

}
