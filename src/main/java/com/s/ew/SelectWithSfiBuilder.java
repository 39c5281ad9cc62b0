/*
 * Builds a SELECT command with the value of tag 0xFF000009 as data and the first byte of tag
 * 0xFF00000A as P2.
 */
package com.s.ew;

import com.s.devices.TlvMap;

public final class SelectWithSfiBuilder implements CommandBuilder
{
    @Override
    public final com.s.apdu.ApduCommand build(TlvMap tlvMap)
    {
        com.s.bytes.ByteData selectData = tlvMap.get(0xFF000009).getValue();
        byte sfi = tlvMap.get(0xFF00000A).getValue().byteAt(0);

        return new com.s.commands.SelectCommand(selectData.toByteArray(), sfi);
    }
}
