/*
 * Decides at the request node whether another card record should be read. While the primary reader
 * holds a read state that is not done, it runs ReadRecordKernel to send the command, moves the
 * flow to the response state and sets up the contactless flags. Otherwise it completes with a
 * card-data-error outcome from the message's registered builder, or throws a SecurityException
 * when no builder is registered.
 */
package com.s.fk;

import com.s.api.TerminalBuilderFactory;
import com.s.gw.Hub;
import com.s.core.StepContext;
import com.s.data.OutcomeFactory;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.error.ErrorCode;
import com.s.flow.Flow;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.registry.BuilderRegistry;
import com.s.result.StepResult;
import com.s.step.FlowStep;
import com.s.devices.ByteTagSet;
import com.s.devices.ContactlessFlags;
import com.s.devices.FlagTagSet;
import com.s.tlv.ProfileTag;
import com.s.tlv.RecordReadState;
import com.s.devices.Registry;
import com.s.devices.TlvMap;

public final class RecordCheckStep extends FlowStep {
    private ReadRecordKernel kernel;
    private ReadRecordContext readerTerminal;
    private Flow flowConnect;

    @Override
    public final void execute(StepResult result, StepContext context, Flow flow) {
        try {
            readerTerminal = (ReadRecordContext) context;
            flowConnect = flow;
            ReaderHandle primary = ((ReaderController) environment.data()).getPrimaryReader();
            OutcomeFactory outcomes = ((ReaderController) environment.data()).outcomes;
            ReaderHandle secondary = ((ReaderController) environment.data()).getSecondaryReader();
            RecordReadState readState = (RecordReadState) primary.get(-16777203);
            // A missing read state takes the same error path as a finished one.
            if (readState != null && !readState.isDone()) {
                kernel.execute(result, context, flow);
                flowConnect.goTo(readerTerminal.states.response());
                ProfileTag payfields = (ProfileTag) secondary.get(130);
                ByteTagSet capabilities = (ByteTagSet) primary.get(40755);
                // A fresh flags entry is stored on each pass under the key RecordResponseHandler
                // reads. It is enabled only when both the secondary reader's profile flag and the
                // primary reader's capability flag are set.
                ContactlessFlags flags = (ContactlessFlags) Registry.empty(-16777197);
                primary.put(flags);
                if (payfields.isFlagSet() && capabilities.hasFlag()) {
                    flags.setEnabled(true);
                    return;
                }
                ((FlagTagSet) primary.get(149)).setPrimaryFlag();
                return;
            }

            TlvMap errorData = outcomes.forError(ErrorCode.CARD_DATA_ERROR);
            Identifier builderId = readerTerminal.message.builderKey();
            // The builder is looked up by the message's builder key, and its result is handed to
            // environment.complete.
            if (BuilderRegistry.builders.containsKey(builderId)) {
                StepResult built = ((TerminalBuilderFactory) BuilderRegistry.builders.get(builderId)).build(readerTerminal.message.content(), errorData, false);
                environment.complete(built);
                return;
            }
            Throwable failure;
            // The exception is made by reflection; if that fails, the cause of the failure, or the
            // failure itself, is thrown in its place.
            try {
                failure = (Throwable) SecurityException.class.getDeclaredConstructor(String.class).newInstance("Security Incident : Failed to build ProcessMessageBuilder.");
            } catch (Throwable reflectionError) {
                Throwable cause = reflectionError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw reflectionError;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public RecordCheckStep(Hub hub, ReadRecordKernel kernel) {
        super(hub);
        this.kernel = kernel;
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables leave execute
     * without being declared; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
