package com.s.commandbuilders;

import com.s.apdu.ApduCommand;
import com.s.devices.TlvMap;

/** Builds a command APDU from the data objects a step gives it. */
public interface ApduCommandBuilder {

    ApduCommand build(TlvMap data);
}
