package com.s.ew;

import com.s.devices.TlvMap;

public interface CommandBuilder
{
    com.s.apdu.ApduCommand build(TlvMap tlvMap);
}
