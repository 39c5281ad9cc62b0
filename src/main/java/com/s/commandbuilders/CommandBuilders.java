package com.s.commandbuilders;

import com.s.apdu.ApduCommand;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;

import java.util.EnumMap;
import java.util.Map;

/** The builders of the card commands by kind. */
public final class CommandBuilders {

    public static final CommandBuilders INSTANCE = new CommandBuilders();

    public final Map<com.s.eu.ApduCommand, ApduCommandBuilder> builders = new EnumMap<>(com.s.eu.ApduCommand.class);

    private CommandBuilders() {
        builders.put(com.s.eu.ApduCommand.READ_RECORD, CommandBuilders::readRecord);
    }

    /** READ RECORD (EMV Book 3, 6.5.11): P1 the record number (FF000019), P2 the SFI (FF00001A) shifted left by 3, or 4. */
    private static ApduCommand readRecord(TlvMap data) {
        TlvNode record = data.find(-16777191);
        TlvNode file = data.find(-16777190);
        byte recordNumber = record.getValue().getBytes()[0];
        byte sfi = file.getValue().getBytes()[0];
        return new ApduCommand((byte) 0x00, (byte) 0xB2, recordNumber, (byte) ((sfi << 3) | 4), (byte) 0x00);
    }
}
