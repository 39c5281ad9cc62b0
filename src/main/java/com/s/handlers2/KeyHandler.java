/*
 * Runs the terminal's key processor over a TagBytesStep payload, passing its first and second
 * values plus its tag bytes. The processor output is decoded with the decoder and returned to the
 * sender through the next hub as a DecodedPayload under the same key. A failure anywhere in the
 * try, including a wrong payload type, goes to the connect layer instead of propagating.
 */
package com.s.handlers2;

import com.s.binding.ComponentLoggers;
import com.s.codec.Decoder;
import com.s.engine.KeyProcessor;
import com.s.gw.Hub;
import com.s.hub.TerminalContext;
import com.s.logging.AppLogger;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.payload.DecodedPayload;
import com.s.gk.TagBytesStep;
import com.s.pipeline.Handler;
import com.s.reader.ReaderTerminal;
import com.s.transport.ConnectLayer;

public final class KeyHandler implements Handler
{
    private AppLogger                           logger = ComponentLoggers.loggerFor(this);

    private Hub                                 next;

    public KeyHandler(final Hub nextEntry) {
        
        super();

        this.next = nextEntry;

    }

    @Override
    public final void handle(final Message message, final TerminalContext terminal, final ConnectLayer connectLayer) {
                    
        final KeyProcessor sp = ((ReaderTerminal)terminal).engines.keyProcessor();
        
        try {
            // The tag bytes become the processor's third argument, after first and second.
            final byte[] kAes = ((TagBytesStep)message.getPayload()).tagBytes;

            final byte[] p = sp.process(((TagBytesStep)message.getPayload()).first, ((TagBytesStep)message.getPayload()).second, kAes);
            
            final MessageBuilder builder = new MessageBuilder();

            builder.source = message.getDestination();
            builder.destination = message.getSource();
            builder.key = message.getKey();
            builder.payload = new DecodedPayload(Decoder.decode(p));
            
            this.next.send(builder.build());
        } catch (final Exception ex) {
            connectLayer.onError(message, ex);
        }

    }

}
