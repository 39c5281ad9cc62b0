/*
 * Builds an exchange relay resistance command whose data is the value of tag 0xDF8301.
 */
package com.s.ew;

import com.s.devices.TlvMap;

public final class RelayResistanceBuilder implements CommandBuilder
{
    @Override
    public final com.s.apdu.ApduCommand build(TlvMap tlvMap)
    {
        return new com.s.commands.EmvCommand(tlvMap.get(0x00DF8301).getValue().toByteArray());
    }
}
