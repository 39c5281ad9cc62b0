/*
 * Builds a GENERATE AC command in which the first byte of tag 0xDF8114 becomes P1 and the value of
 * tag 0xDF8107 becomes the command data.
 */
package com.s.ew;

import com.s.devices.TlvMap;
import com.s.devices.TlvNode;

public final class GenerateAcBuilder implements CommandBuilder
{
    @Override
    public final com.s.apdu.ApduCommand build(TlvMap tlvMap)
    {
        TlvNode amount = tlvMap.get(0x00DF8107);
        TlvNode currency = tlvMap.get(0x00DF8114);

        return new com.s.commands.EmvCommand(currency.getValue().byteAt(0), amount.getValue().toByteArray());
    }
}
