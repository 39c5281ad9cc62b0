package com.gardatia.account;

import com.gardatia.apdu.ApduResponse;

/** The card's reply to the account selection with the terminal's setting at the time it was mapped. */
public final class AccountSelectionData {
    public final ApduResponse response;
    public final TerminalSetting terminal;

    public AccountSelectionData(ApduResponse response, TerminalSetting terminal) {
        this.response = response;
        this.terminal = terminal;
    }
}
