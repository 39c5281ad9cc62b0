/*
 * Builds a SELECT-by-name command whose data is the value of tag 0xFF000008.
 */
package com.s.ew;

import com.s.devices.TlvMap;

public final class SelectBuilder implements CommandBuilder
{
    @Override
    public final com.s.apdu.ApduCommand build(TlvMap tlvMap)
    {
        com.s.bytes.ByteData selectData = tlvMap.get(0xFF000008).getValue();

        return new com.s.commands.SelectCommand(selectData.toByteArray());
    }
}
