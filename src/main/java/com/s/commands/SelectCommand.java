/*
 * Builds ISO 7816 SELECT commands with P1 0x04, which selects by name, and P2 either zero or given
 * by the caller.
 */
package com.s.commands;

import com.s.apdu.ApduClass;
import com.s.apdu.ApduCommand;
import com.s.apdu.ApduDefaults;
import com.s.apdu.Instruction;

public final class SelectCommand extends ApduCommand
{
    public SelectCommand(byte[] cData)
    {
        super((byte) ApduClass.CLA_00.value, (byte) Instruction.SELECT.code, (byte) 4, (byte) 0, cData, ApduDefaults.LE);
    }

    /**
     * Same as the first constructor, except that the second argument replaces the zero P2.
     */
    public SelectCommand(byte[] cData, byte recordNumber)
    {
        super((byte) ApduClass.CLA_00.value, (byte) Instruction.SELECT.code, (byte) 4, recordNumber, cData, ApduDefaults.LE);
    }
}
