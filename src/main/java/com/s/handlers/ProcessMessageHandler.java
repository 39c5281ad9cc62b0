/*
 * Decides whether a step runs the PayloadHandler exchange. It reads three settings objects by tag
 * from three readers. When both the tag 14647579 and tag 130 objects are enabled, it resets the
 * retry count, runs the exchange and reports the response. Otherwise it marks the tag 149 settings
 * not performed and submits the message built by the selected kernel's registered builder. An
 * unregistered kernel raises SecurityException.
 */
package com.s.handlers;

import com.s.api.TerminalBuilderFactory;
import com.s.callbacks.Callback;
import com.s.core.FlowState;
import com.s.gw.Hub;
import com.zaldanix.devices.BitFlagSet;
import com.s.devices.FlagTagSet;
import com.s.devices.FlagsTransaction;
import com.s.flow.StepHandler;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.logging.LogTag;
import com.s.message.Message;
import com.s.registry.BuilderRegistry;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.transaction.TransactionState;

public final class ProcessMessageHandler extends StepHandler {
    private ReaderHandle secondaryReader;
    private ReaderHandle statusSource;
    private ReaderHandle tertiaryReader;
    private PayloadHandler processor;

    public ProcessMessageHandler(Hub hub, PayloadHandler handler) {
        super(hub);
        this.statusSource = ((ReaderController) hub.getController()).getPrimaryReader();
        this.secondaryReader = ((ReaderController) hub.getController()).getSecondaryReader();
        this.tertiaryReader = ((ReaderController) hub.getController()).getTertiaryReader();
        this.processor = handler;
    }

    @Override
    public final void handle(Message message, FlowState flowState, Callback callback) {
        TransactionState transactionState = (TransactionState) flowState;

        // Each cast fails with ClassCastException if the reader holds another type under that tag,
        // and a missing entry fails later when its methods are called.
        FlagTagSet appSettings = (FlagTagSet) this.statusSource.get(Integer.valueOf(149));

        BitFlagSet deviceConfig = (BitFlagSet) this.tertiaryReader.get(Integer.valueOf(130));

        FlagsTransaction tlvCache = (FlagsTransaction) this.secondaryReader.get(Integer.valueOf(14647579));

        LogTag logTag = tag;
        // These two calls discard their results; the decision is made by the check below.
        tlvCache.isEnabled();
        LogTag logTag2 = tag;
        deviceConfig.isEnabled();

        if (tlvCache.isEnabled() && deviceConfig.isEnabled()) {
            LogTag logTag3 = tag;
            // Resetting to 0 here means ResponseHandler's retry limit counts from the start of
            // this exchange.
            transactionState.retryCount = 0;
            this.processor.handle(message, flowState, callback);
            // onResult runs right after handle returns and passes whatever
            // transactionState.response holds at that moment.
            callback.onResult(transactionState.response.value());
            return;
        }
        LogTag logTag3 = tag;
        appSettings.markNotPerformed();

        // without support on both sides, continue with the message built for the selected kernel
        Identifier kernelKey = transactionState.selection.getKernelKey();
        if (BuilderRegistry.BUILDERS.containsKey(kernelKey)) {
            TerminalBuilderFactory builderFactory = (TerminalBuilderFactory) BuilderRegistry.BUILDERS.get(kernelKey);
            // No TLV map is supplied and the message is built as final.
            Message nextMessage = builderFactory.asTerminal(transactionState.selection.getContext(), null, true);
            pipeline.submit(nextMessage);
            // The step completes without an exchange, so the tag 149 settings keep the
            // not-performed mark.
            callback.onComplete();
            return;
        }
        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }
}
