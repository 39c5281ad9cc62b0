/*
 * Builds and sends one read-record command for the record the shared cursor points at, then moves
 * the cursor on.
 */
package com.s.fk;

import com.s.eu.ApduCommand;
import com.s.gw.Hub;
import com.s.core.StepContext;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.flow.Flow;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.reader.ReaderContext;
import com.s.records.RecordCursor;
import com.s.result.StepResult;
import com.s.step.FlowStep;
import com.s.tlv.RecordReadState;
import com.s.devices.Registry;
import com.s.devices.TlvMap;

public final class ReadRecordKernel extends FlowStep {
    private ReadRecordContext terminal;
    private ReaderHandle reader;

    public ReadRecordKernel(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute(StepResult result, StepContext context, Flow flow) {
        terminal = (ReadRecordContext) context;
        ReaderController controller = (ReaderController) environment.data();
        ReaderHandle primary = controller.getPrimaryReader();
        reader = primary;
        // The read state sits in the primary reader's store under the same fixed key that
        // RecordCheckStep and RecordResponseHandler read.
        RecordReadState readState = (RecordReadState) primary.get(-16777203);
        RecordCursor cursor = readState.cursor();
        TlvMap command = new TlvMap();
        // The record number and file id are copied into the command before advance() runs, so the
        // command names the position the cursor held on entry.
        command.add(Registry.of(-16777191, new byte[]{cursor.recordNumber()}));
        command.add(Registry.of(-16777190, new byte[]{cursor.fileId()}));
        cursor.advance();
        // RecordStatusSource reads the record number from this context field.
        terminal.record = cursor;
        ApduCommand apdu = ApduCommand.READ_RECORD;
        Identifier responseId = terminal.stepIds.response();
        ReaderContext readerContext = terminal;
        // The command carries the response step id, the message content and the tag map; this
        // class handles no reply itself.
        sendCommand(apdu, responseId, readerContext, readerContext.message.content(), command);
    }
}
