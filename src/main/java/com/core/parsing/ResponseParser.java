package com.core.parsing;

/** Turns a card's reply bytes into the typed content of a response, or into its error. */
public interface ResponseParser<Content, Error> {

    Content parseContent(byte[] response);

    /** response is null when the card gave no reply at all. */
    Error parseError(byte[] response);
}
