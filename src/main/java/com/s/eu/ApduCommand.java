package com.s.eu;

/** The kinds of card command the kernel's steps send; a command builder makes each from the step's data. */
public enum ApduCommand {
    SELECT_AID,
    GET_PROCESSING_OPTIONS,
    READ_RECORD,
    GENERATE_AC,
    RELAY_RESISTANCE
}
