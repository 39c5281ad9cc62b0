/*
 * Builds the four transaction message kinds from this factory's address to a given process. Each
 * kind takes its key from the matching TransactionKeys field: completed, response, error or
 * update. The TLV kinds wrap their data in a CardStep, and the error kind wraps the exception in
 * an ExceptionRethrower. None of these messages sets a command id.
 */
package com.s.hh;

import com.s.callbacks.ResponseFactory;
import com.s.devices.TlvMap;
import com.sdk.message.ExceptionRethrower;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.messaging.MessageFactory;
import com.s.gk.CardStep;
import com.s.process.ProcessKey;
import com.s.routing.TransactionKeys;

public final class TransactionResponseFactory extends MessageFactory implements ResponseFactory {

    /**
     * The key set whose fields decide how receivers tell the four message kinds apart.
     */
    private TransactionKeys source;

    public TransactionResponseFactory(TransactionKeys source, ProcessKey progress) {
        super(progress);
        this.source = source;
    }

    @Override
    public final Message createCompleted(ProcessKey progress, TlvMap data) {
        MessageBuilder key = new MessageBuilder();
        key.key = source.completedKey;
        key.payload = new CardStep(data);
        key.source = address;
        key.target = progress;
        Message build = key.build();
        return build;
    }

    @Override
    public final Message createResponse(ProcessKey progress, TlvMap data) {
        MessageBuilder key;
        key = new MessageBuilder();
        key.key = source.responseKey;
        key.payload = new CardStep(data);
        key.source = address;
        key.target = progress;
        Message build = key.build();
        return build;
    }

    @Override
    public final Message createErrorResponse(ProcessKey progress, Exception error) {
        MessageBuilder key = new MessageBuilder();
        key.key = source.errorKey;
        // The exception is carried as the payload, so a receiver of the error key gets the failure
        // itself rather than TLV data.
        key.payload = new ExceptionRethrower(error);
        key.source = address;
        key.target = progress;
        Message build = key.build();
        return build;
    }

    @Override
    public final Message createUpdate(ProcessKey progress, TlvMap data) {
        MessageBuilder key = new MessageBuilder();
        key.key = source.updateKey;
        key.payload = new CardStep(data);
        key.source = address;
        key.target = progress;
        return key.build();
    }
}
