/*
 * Builds three kinds of APDU command, chosen by constructor signature: exchange relay resistance,
 * GENERATE AC and READ RECORD. It also hands out a cached ID that is refreshed from the process
 * start time.
 */
package com.s.commands;

import android.os.Process;

import com.s.apdu.ApduClass;
import com.s.apdu.ApduCommand;
import com.s.apdu.ApduDefaults;
import com.s.apdu.Instruction;

public final class EmvCommand extends ApduCommand
{
    public static int lastId;
    public static int callCount;

    public EmvCommand(byte[] cData)
    {
        super((byte) ApduClass.CLA_80.value,
              (byte) Instruction.EXCHANGE_RELAY_RESISTANCE.code,
              ApduDefaults.P1,
              ApduDefaults.P2,
              cData,
              ApduDefaults.LE);
    }

    /**
     * The reference control byte becomes P1. Data and Le are set as for the exchange command.
     */
    public EmvCommand(byte refControlParam, byte[] cData)
    {
        super((byte) ApduClass.CLA_80.value,
              (byte) Instruction.GENERATE_AC.code,
              refControlParam,
              ApduDefaults.P2,
              cData,
              ApduDefaults.LE);
    }

    /**
     * This form sends no command data. The first byte becomes P1, and P2 is the second byte
     * shifted left three bits with 4 OR'd in; for example, 1 gives 0x0C.
     */
    public EmvCommand(byte sfi, byte recordNum)
    {
        super((byte) ApduClass.CLA_00.value,
              (byte) Instruction.READ_RECORD.code,
              sfi,
              (byte) ((recordNum << 3) | (byte) 4),
              ApduDefaults.LE);
    }

    // Refreshes the cached process start time once every 9404671 calls, starting with the first.
    public static int nextId()
    {
        if (callCount++ % 9404671 == 0)
        {
            // The cast keeps only the low 32 bits of the long start time.
            lastId = (int) Process.getStartElapsedRealtime();
        }

        return lastId;
    }
}
