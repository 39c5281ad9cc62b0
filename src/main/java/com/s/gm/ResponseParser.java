/*
 * Accepts a Get Processing Options response whose payload decodes to at most one top-level node
 * and flattens it through BaseParser.
 */
package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.nfc.ApduResponse;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.List;

/**
 * Parses a template 0x77 Get Processing Options response.
 */
public final class ResponseParser extends BaseParser {

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        try {
            Bytes buffer = Bytes.fromBytes(response.payload);
            if (TlvDecoder.decodeList(buffer, null).size() > 1) {
                throw new ParseException("Get Processing Options Response contains incorrect data");
            }
            return super.parse(response);
        } catch (Exception e) {
            // The cause is kept, so the count failure or any BaseParser error stays reachable.
            throw new ParseException("Get Processing Options Response is parsed incorrectly.", e);
        }
    }
}
