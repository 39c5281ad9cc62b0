/*
 * Decrypts a message's byte payload with the terminal's secure processor, parses the plaintext
 * into a TLV node through the registry, and sends it back to the sender via the next hub under the
 * same key. Errors from the cast, the decryption, the parse or the send are handed to the connect
 * layer's onError, so handle does not throw them.
 */
package com.s.handlers2;

import com.s.binding.ComponentLoggers;
import com.s.devices.Registry;
import com.s.engine.SecureProcessor;
import com.s.gw.Hub;
import com.s.hub.TerminalContext;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payload.BytesPayload;
import com.s.payload.TlvPayload;
import com.s.pipeline.Handler;
import com.s.reader.ReaderTerminal;
import com.s.transport.ConnectLayer;

public final class DecryptHandler implements Handler
{

    private AppLogger                           logger = ComponentLoggers.loggerFor(this);

    private Hub                                 next;

    public DecryptHandler(final Hub nextEntry) {
        
        super();

        this.next = nextEntry;

    }

    @Override
    public final void handle(final Message message, final TerminalContext terminal, final ConnectLayer connectLayer) {

        // This lookup sits outside the try, so a terminal of another type throws from handle
        // instead of going to onError.
        final SecureProcessor sp = ((ReaderTerminal)terminal).engines.secureProcessor();

        try {
            
            final byte[] decryptedData = sp.decrypt(((BytesPayload)message.getPayload()).bytes);

            final MessageBuilder builder = new MessageBuilder();

            builder.source = message.getDestination();
            builder.destination = message.getSource();
            builder.key = message.getKey();
            builder.payload = new TlvPayload(Registry.parse(-16777189, decryptedData));
            
            this.next.send(builder.build());
        } catch (final Exception ex) {
            connectLayer.onError(message, ex);
        }

    }

}
