/*
 * Runs one exchange step. It reads the payload bytes and wraps them in two TLV nodes under tags
 * 40759 and 14648065. The first node goes to the primary reader with update and the second with
 * put. The handler then sends a RELAY_RESISTANCE command over the transaction's current
 * transceiver, carrying only the second node. A DataException is reported through
 * callback.onError, and nothing is sent.
 */
package com.s.handlers;

import com.s.eu.ApduCommand;
import com.s.bytes.ByteString;
import com.s.callbacks.Callback;
import com.s.core.FlowState;
import com.s.gw.Hub;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.errors.DataException;
import com.s.flow.StepHandler;
import com.s.logging.LogTag;
import com.s.message.Message;
import com.s.payload.PayloadSource;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.transaction.TransactionState;

public final class PayloadHandler extends StepHandler {
    private PayloadSource payload;
    private ReaderHandle primaryReader;

    public PayloadHandler(Hub hub, PayloadSource payloadSource) {
        super(hub);
        // The cast requires the hub's controller to be a ReaderController; the reader is fetched
        // once and reused on every call.
        this.primaryReader = ((ReaderController) hub.getController()).getPrimaryReader();
        this.payload = payloadSource;
    }

    @Override
    public final void handle(Message message, FlowState flowState, Callback callback) {
        LogTag logTag = tag;
        TransactionState transactionState = (TransactionState) flowState;
        TlvNode node;
        try {
            // The bytes are read again on every handle call, including reruns started elsewhere.
            byte[] payload = this.payload.getBytes();
            TlvNode firstNode = Registry.create(40759, payload);
            this.primaryReader.update(firstNode);

            LogTag logTag2 = tag;
            // The hex string is built and then discarded.
            ByteString.of(payload).toHex();

            node = Registry.create(14648065, payload);
            this.primaryReader.put(node);

        } catch (DataException e) {
            LogTag logTag2 = tag;
            callback.onError(message, e);
            return;
        }

        TlvMap hashMap = new TlvMap();
        hashMap.add(node);

        send(
                ApduCommand.RELAY_RESISTANCE,
                transactionState.transceiver.current(),
                transactionState,
                transactionState.selection.getContext(),
                hashMap
        );
    }
}
