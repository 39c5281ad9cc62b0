/*
 * Accepts a Generate Application Cryptogram response only when its payload decodes to at most one
 * top-level node, then flattens it through BaseParser.
 */
package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.logging.Logger;
import com.s.nfc.ApduResponse;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.List;

/**
 * This class parses a template 0x77 Generate Application Cryptogram response.
 */
public final class GenerateAcParser extends BaseParser {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    public GenerateAcParser() {
    }

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        return checkedParse(response);
    }

    private List<TlvNode> checkedParse(ApduResponse response) throws ParseException {
        try {
            Bytes buffer = Bytes.fromBytes(response.payload);
            // The payload is decoded here for the count and again inside BaseParser.parse.
            if (TlvDecoder.decodeList(buffer, null).size() > 1) {
                throw new ParseException("Generate Ac Response contains incorrect data");
            }
            return super.parse(response);
        } catch (Exception e) {
            // Unlike BaseParser, this keeps the cause, so the inner ParseException or decoding
            // error stays reachable.
            throw new ParseException("Generate Ac Response is parsed incorrectly.", e);
        }
    }
}
