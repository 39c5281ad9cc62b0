package com.talrolio.mpos.sdk.card.connectors;

import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest;

/** The link to a card: sends one command APDU and returns the card's reply. */
public interface CardConnector {

    /** The reply bytes with the status word at the end, or null when the card gave none. */
    byte[] execute(ApduRequest request);
}
