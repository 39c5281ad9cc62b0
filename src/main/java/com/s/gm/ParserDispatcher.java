/*
 * Routes a Generate Application Cryptogram response by the first payload byte: 0x80 goes to
 * CryptogramParser, 0x77 to GenerateAcParser, and anything else, including an empty payload, is
 * rejected.
 */
package com.s.gm;

import com.s.gj.ParseException;
import com.s.nfc.ApduResponse;
import com.s.devices.TlvNode;

import java.util.List;

/**
 * This class passes a Generate Application Cryptogram response to the parser for its template.
 */
public final class ParserDispatcher implements Parser {
    /**
     * Both parsers are created once and reused, so the GenerateAcParser's node list is replaced on
     * every call.
     */
    private CryptogramParser cryptogramParser;
    private GenerateAcParser generateAcParser;

    public ParserDispatcher() {
        this.cryptogramParser = new CryptogramParser();
        this.generateAcParser = new GenerateAcParser();
    }

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        try {
            if (response.payload.length > 0 && response.isTemplate80()) {// Template 0x80 response.
                return this.cryptogramParser.parse(response);
            } else if (response.payload.length > 0 && response.isTemplate77()) {// Template 0x77 response.
                return this.generateAcParser.parse(response);
            }
        } catch (Exception e) {
            // Failures from either parser lose their message and cause here.
            throw new ParseException("Generate Application Cryptogram Response is empty or is in incorrect Format.");
        }
        throw new ParseException("Generate Application Cryptogram Response is empty or is in incorrect Format.");
    }
}
