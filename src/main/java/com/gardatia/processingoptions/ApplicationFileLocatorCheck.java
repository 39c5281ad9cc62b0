/*
 * Parses the card's Application File Locator content into read record parameters and stores them
 * on the step's ProcessingOptionsData before the base TlvCheck handling runs. getTlv supplies the
 * element to check, falling back to an empty AFL-tagged Tlv. failTransaction ends the step with a
 * card-read-successful prompt instead of an error. The byte layout of each entry comes from the
 * AflFormat held on the same data object.
 */
package com.gardatia.processingoptions;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.gardatia.checks.TlvCheck;
import com.gardatia.outcome.OutcomeContext;
import com.gardatia.readrecord.ProcessingOptionsData;
import com.gardatia.readrecord.ReadRecordParameter;
import com.gardatia.transaction.StepContext;
import com.gardatia.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

/**
 * Reads the Application File Locator into a list of read record parameters.
 */
public final class ApplicationFileLocatorCheck extends TlvCheck<ProcessingOptionsData> {

    @Override
    public final void parse(Tlv tlv, StepContext<ProcessingOptionsData> stack) {
        ProcessingOptionsData business = stack.getData();
        AflFormat format = business.aflFormat;
        byte[] content = tlv.getContent();
        List records;
        if (content != null) {
            ArrayList parsed = new ArrayList<>(content.length / format.entryLength);
            // One entry of entryLength bytes per read record parameter
            int completeLength = content.length - content.length % format.entryLength;
            IntProgression progression = RangesKt.step((IntProgression) RangesKt.until(0, completeLength), format.entryLength);
            int first = progression.getFirst();
            int last = progression.getLast();
            int step = progression.getStep();
            // Content shorter than one entry gives an empty progression (first 0, last -1), so no
            // entries are parsed and records becomes an empty list.
            if (step >= 0 ? first <= last : first >= last) {
                while (true) {
                    int shortFileIndicator = ByteUtils.toUnsignedInt(content[first]) >> format.shortFileIndicatorShift;
                    // Evaluates as (byte & mask) | flags, since & binds tighter than |.
                    int referenceControlParameter = ByteUtils.toUnsignedInt(content[first]) & format.referenceControlMask | format.referenceControlFlags;
                    int startRecord = ByteUtils.toUnsignedInt(content[format.startRecordOffset + first]);
                    int endRecord = ByteUtils.toUnsignedInt(content[format.endRecordOffset + first]);
                    int odaRecordsCount = ByteUtils.toUnsignedInt(content[format.odaRecordsCountOffset + first]);
                    parsed.add(new ReadRecordParameter(referenceControlParameter, startRecord, endRecord, shortFileIndicator, odaRecordsCount));
                    if (first == last) {
                        break;
                    }
                    first += step;
                }
            }
            records = parsed;
        } else {
            records = CollectionsKt.emptyList();
        }
        // Set before super.parse, so the records are already in place when the base handling runs.
        business.records = records;
        super.parse(tlv, stack);
    }

    public ApplicationFileLocatorCheck() {
        super();
    }

    @Override
    public final Tlv getTlv(StepContext<ProcessingOptionsData> context) {
        Tlv tlv = context.getData().tlv;
        return tlv == null ? new Tlv(EmvTag.APPLICATION_FILE_LOCATOR_AFL.getTag()) : tlv;
    }

    @Override
    public final void failTransaction(Tlv tlv, StepContext<ProcessingOptionsData> context) {
        // Prepares the outcome, requests the remove-card UI, then finishes the outcome, so the UI
        // request sits inside that bracket.
        context.prepareOutcome();
        context.getUiHandler().requestUi((OutcomeContext) context, new UiRequest(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD, UiRequest.Status.CARD_READ_SUCCESSFULLY));
        context.finishOutcome();
    }

    @Override
    public final String getName() {
        return "ApplicationFileLocatorCheck";
    }

}
