/*
 * Builds a READ RECORD command: the first byte of tag 0xFF00001A goes to P1, and the first byte of
 * tag 0xFF000019 is shifted into P2.
 */
package com.s.ew;

import com.s.devices.TlvMap;
import com.s.devices.TlvNode;

public final class RecordCommandBuilder implements CommandBuilder
{
    @Override
    public final com.s.apdu.ApduCommand build(TlvMap tlvMap)
    {
        TlvNode currencyCode = tlvMap.get(0xFF000019);
        TlvNode cryptogramInfo = tlvMap.get(0xFF00001A);

        return new com.s.commands.EmvCommand(cryptogramInfo.getValue().byteAt(0), currencyCode.getValue().byteAt(0));
    }
}
