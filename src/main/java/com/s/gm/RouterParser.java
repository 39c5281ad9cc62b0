package com.s.gm;

import com.s.gj.ParseException;
import com.s.nfc.ApduResponse;
import com.s.devices.TlvNode;

import java.util.List;

/**
 * This class passes a Get Processing Options response to the parser for its template.
 */
public final class RouterParser implements Parser {

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        // An empty payload, or a template other than 0x80 or 0x77, ends in the same "empty"
        // exception.
        if (response.payload.length > 0) {
            if (response.isTemplate80()) {// Template 0x80 response.
                return new GetProcessingOptionsParser().parse(response);
            } else if (response.isTemplate77()) {// Template 0x77 response.
                return new ResponseParser().parse(response);
            }
        }
        throw new ParseException("Get Processing Options Command Response is empty");
    }
}
