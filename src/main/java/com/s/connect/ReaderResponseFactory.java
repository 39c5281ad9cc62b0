/*
 * Builds the two message kinds a UI exchange uses, sent from this factory's own address to a given
 * process. A request message carries UI data under the request key and records the command id. A
 * completion message carries an empty payload under the completion key and has no command id.
 */
package com.s.connect;

import com.s.callbacks.PairFactory;
import com.s.devices.UiRequestData;
import com.s.message.EmptyPayload;
import com.s.message.Message;
import com.s.message.MessageBuilder;
import com.s.messaging.MessageFactory;
import com.s.payloads.UiRequestPayload;
import com.s.process.ProcessKey;

public final class ReaderResponseFactory extends MessageFactory implements PairFactory {

    /**
     * Supplies the message keys; which key goes on a message decides how receivers tell requests
     * from completions.
     */
    private final UiMessageKeys keys;

    public ReaderResponseFactory(UiMessageKeys keys, ProcessKey progress) {
        super(progress);
        this.keys = keys;
    }

    @Override
    public final Message createPair(ProcessKey progress, ProcessKey cmdId, UiRequestData data) {
        MessageBuilder key = new MessageBuilder();
        key.key = keys.requestKey;
        key.payload = new UiRequestPayload(data);
        key.source = address;
        key.target = progress;
        // commandId is set only on requests, so a completion does not tie back to a particular
        // command.
        key.commandId = cmdId;

        return key.build();
    }

    @Override
    public final Message createCompletion(ProcessKey progress) {
        MessageBuilder key = new MessageBuilder();
        key.key = keys.completionKey;
        key.payload = new EmptyPayload();
        key.source = address;
        key.target = progress;

        Message terminal = key.build();
        return terminal;
    }
}
