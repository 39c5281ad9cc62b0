/*
 * Handles the card's reply to each read-record command. A status word, a parse error or a status
 * code becomes an outcome passed to respond with last set to false. A parsed record is merged into
 * the stored tags and may update the APDU sender from the selected application value. The handler
 * then either marks reading done and responds with last set to true, or calls ReadRecordKernel
 * again for the next record. createResult turns the final tag map into a step result through the
 * registered builder.
 */
package com.s.fk;

import com.s.api.TerminalBuilderFactory;
import com.s.gw.Hub;
import com.s.data.OutcomeFactory;
import com.s.emv.TagValue;
import com.s.error.ErrorCode;
import com.s.error.StatusCode;
import com.s.handler.ResponseHandler;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.logging.Logger;
import com.s.parse.ResponseParser;
import com.s.registry.BuilderRegistry;
import com.s.result.StepResult;
import com.s.devices.ApduSender;
import com.s.devices.ContactlessFlags;
import com.s.devices.FlagTagSet;
import com.s.devices.FlagsTransaction;
import com.s.tlv.RecordReadState;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.tlvparse.TlvParser;

import java.util.Arrays;
import java.util.List;

public final class RecordResponseHandler extends ResponseHandler {
    private final Logger session = Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");
    private ReadRecordKernel kernel;

    public RecordResponseHandler(Hub hub, ReadRecordKernel kernel, ResponseParser parser) {
        super(hub, parser);
        this.kernel = kernel;
    }

    @Override
    public final void onStatusWord(short statusWord) {
        // The raw status word is carried in the outcome under the STATUS_BYTES error code.
        this.respond(this.outcomes.withStatus(ErrorCode.STATUS_BYTES, statusWord), false);
    }

    @Override
    public final void onParseError() {
        OutcomeFactory tlvFactory = this.outcomes;
        ErrorCode status = ErrorCode.PARSING_ERROR;
        // Only this error path resets the factory before building its outcome.
        tlvFactory.reset();
        this.respond(tlvFactory.forError(status), false);
    }

    @Override
    public final void onStatus(StatusCode status) {
        this.respond(this.outcomes.forStatus(status), false);
    }

    @Override
    public final void onRecords(List<TlvNode> nodes) {
        ReadRecordContext recordContext = (ReadRecordContext) this.stepContext;
        ContactlessFlags flags = (ContactlessFlags) this.primaryData.get(-16777197);
        FlagsTransaction transactionFlags = (FlagsTransaction) this.secondaryData.get(14647579);
        RecordReadState readState = (RecordReadState) this.primaryData.get(-16777203);
        // New nodes are merged before any check, so the tag count below covers this record and any
        // tags already stored.
        this.records.putAll(nodes);
        if (this.records.get(57136) != null && this.records.get(57136).value() != null) {
            this.records.get(57136).value().describe();
        }
        ApduSender sender = (ApduSender) this.primaryData.get(-16777195);
        FlagTagSet flagSet = (FlagTagSet) this.primaryData.get(149);

        sender.value().describe();

        // This block runs only when RecordCheckStep enabled the flags and the read state is
        // active.
        if (flags.isEnabled() && readState.isActive()) {
            // Records numbered 10 or lower pass the first parsed node of the selected application
            // value straight to the sender, with setting the secondary flag as the callback; any
            // exception in this path is ignored.
            if (new RecordStatusSource(recordContext).value() <= 10) {
                try {
                    List<TlvNode> parsed = TlvParser.parse(TagValue.from(SelectedApplication.value), null);
                    parsed.get(0).value().describe();
                    sender.update(parsed.get(0).value(), flagSet::setSecondaryFlag);

                    sender.value().describe();

                } catch (Exception e) {
                }

            } else {
                // From record 11 on, the sender gets an empty value unless the selected
                // application value parses to exactly one node and is present, in which case that
                // value is appended. Any other outcome, including a parse exception, sets the
                // secondary flag.
                TagValue tlv = TagValue.ofLength(0);

                try {
                    List<TlvNode> parsed = TlvParser.parse(TagValue.from(SelectedApplication.value), null);
                    if (parsed.size() == 1 && SelectedApplication.isPresent()) {
                        TagValue.from(SelectedApplication.value).describe();
                        parsed.get(0).value().describe();
                        tlv.append(SelectedApplication.value);
                    } else {
                        flagSet.setSecondaryFlag();
                    }
                } catch (Exception e) {
                    flagSet.setSecondaryFlag();
                }

                sender.update(tlv, () -> {
                    flagSet.setSecondaryFlag();
                });
            }
        }
        // All eleven listed tags are present
        if (!flags.isEnabled() && !transactionFlags.isSet() && Arrays.stream(new int[]{24356, 90, 24372, 40711, 142, 40717, 40718, 40719, 24360, 87, 140}).filter(tag -> this.records.get(tag) != null).count() == 11L) {
            // Besides the tag test, reading is marked done only when the flags are disabled and
            // the transaction flag is clear.
            readState.markDone();
        }

        // Not done means another pass, where the kernel sends the next read-record command with
        // the pending result; done means respond with no data and last set to true.
        if (!readState.isDone()) {
            this.kernel.execute(this.pendingResult, this.stepContext, this.flow);
        } else {
            this.respond(null, true);
        }
    }

    @Override
    public final StepResult createResult(TlvMap data, boolean last) {
        try {
            ReadRecordContext recordContext = (ReadRecordContext) this.stepContext;
            Identifier builderId = recordContext.message.builderKey();
            // The last flag is forwarded unchanged; with no registered builder a SecurityException
            // is thrown through sneakyThrow.
            if (BuilderRegistry.builders.containsKey(builderId)) {
                return ((TerminalBuilderFactory) BuilderRegistry.builders.get(builderId)).build(recordContext.message.content(), data, last);
            }
            Throwable failure;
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

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
