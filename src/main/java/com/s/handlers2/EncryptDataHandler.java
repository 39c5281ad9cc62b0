/*
 * Passes the two values of a TwoBytesStep payload to the EMV engine's encryptData. The resulting
 * EncryptedData is wrapped in an EncryptedDataPayload with no TLV parsing and returned to the
 * message's sender through the next hub. The reply reuses the request key with the endpoints
 * swapped. Any exception inside the try is reported to the connect layer along with the original
 * message.
 */
package com.s.handlers2;

import com.s.binding.ComponentLoggers;
import com.s.engine.EmvEngine;
import com.s.engine.EncryptedData;
import com.s.gw.Hub;
import com.s.hub.TerminalContext;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payload.EncryptedDataPayload;
import com.s.gk.TwoBytesStep;
import com.s.pipeline.Handler;
import com.s.reader.ReaderTerminal;
import com.s.transport.ConnectLayer;

public final class EncryptDataHandler implements Handler
{
    private AppLogger                           logger = ComponentLoggers.loggerFor(this);

    private Hub                                 next;

    public EncryptDataHandler(final Hub nextEntry) {
        
        super();

        this.next = nextEntry;

    }

    @Override
    public final void handle(final Message message, final TerminalContext terminal, final ConnectLayer connectLayer) {

        final EmvEngine emvEngine = ((ReaderTerminal)terminal).engines.emvEngine();

        try {

            final EncryptedData encryptedData = emvEngine.encryptData(((TwoBytesStep)message.getPayload()).first, ((TwoBytesStep)message.getPayload()).second);

            final MessageBuilder builder = new MessageBuilder();

            // Reversing the endpoints routes the reply to whoever sent the request.
            builder.source = message.getDestination();
            builder.destination = message.getSource();
            builder.key = message.getKey();
            builder.payload = new EncryptedDataPayload(encryptedData);
            
            this.next.send(builder.build());
        } catch (final Exception ex) {
            connectLayer.onError(message, ex);
        }

    }

}
