package com.talrolio.mpos.sdk.card.apdu.base;

import com.s.dt.ByteSource;

/** One command APDU (header, data and Le) as the card connector sends it. */
public class ApduRequest implements ByteSource {

    private final byte[] command;

    public ApduRequest(ByteSource command) {
        this.command = command.toByteArray();
    }

    @Override
    public byte[] toByteArray() {
        return command.clone();
    }
}
