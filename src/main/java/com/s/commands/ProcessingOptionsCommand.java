package com.s.commands;

import com.s.apdu.ApduClass;
import com.s.apdu.ApduCommand;
import com.s.apdu.ApduDefaults;
import com.s.apdu.Instruction;

/** GET PROCESSING OPTIONS with the command template (tag 83) as its data. */
public final class ProcessingOptionsCommand extends ApduCommand
{
    public ProcessingOptionsCommand(byte[] cData)
    {
        super((byte) ApduClass.CLA_80.value, (byte) Instruction.GET_PROCESSING_OPTIONS.code, ApduDefaults.P1, ApduDefaults.P2, cData, ApduDefaults.LE);
    }
}
