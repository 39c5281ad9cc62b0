/*
 * Defines a card command that creates its own response object and fills it by running against a
 * card connector.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.talrolio.mpos.sdk.card.connectors.CardConnector;

public interface ApduCommand<Response> {
    Response createResponse();

    Response execute(CardConnector cardConnector);
}
