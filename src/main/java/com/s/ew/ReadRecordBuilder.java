/*
 * Builds a ProcessingOptionsCommand whose body is tag 131, taken from the map and re-encoded as
 * tag, length and value.
 */
package com.s.ew;

import com.s.devices.TlvMap;
import com.s.devices.TlvNode;

public final class ReadRecordBuilder implements CommandBuilder
{
    private static final com.s.bytes.ByteData fallbackData = com.s.bytes.ByteData.fromHex("8300");

    @Override
    public final com.s.apdu.ApduCommand build(TlvMap tlvMap)
    {
        com.s.bytes.ByteData body;
        TlvNode afl = tlvMap.get(131);
        com.s.bytes.ByteData data = com.s.bytes.ByteData.allocate(0);

        // An empty value, or one of 252 bytes or more, gets the fixed body 83 00 instead. For
        // example, a two-byte value 12 34 yields the tag bytes, the encoded length 2, then 12 34.
        if (afl.getValue().isEmpty() || afl.getValue().length() >= 252)
        {
            body = fallbackData;
        }
        else
        {
            data.append(com.s.bytes.ByteData.fromTag(afl.getTag()));
            data.append(com.s.bytes.LengthEncoder.encode(afl.getValue().length()));
            data.append(afl.getValue());
            body = data;
        }
        return new com.s.commands.ProcessingOptionsCommand(body.toByteArray());
    }
}
