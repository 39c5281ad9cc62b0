package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.nfc.ApduResponse;
import com.s.parse.ByteProvider;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.Collections;
import java.util.List;

/**
 * This class is used for parsing read record commands responses.
 * There is additional logic for checking the validity of read record responses.
 */
public final class ReadRecordParser extends BaseParser {
    private final ByteProvider limit;

    public ReadRecordParser(ByteProvider recordLocation) {
        this.limit = recordLocation;
    }

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        /* Nothing is parsed for file numbers above 10. */
        if (this.limit.value() > 10) {
            return Collections.emptyList();
        }
        // Requires template 0x70 and exactly one top-level node. The record then goes through the
        // base flattening.
        try {
            if (response.payload.length > 0 && response.isTemplate70()) {
                Bytes buffer = Bytes.fromBytes(response.payload);
                if (TlvDecoder.decodeList(buffer, null).size() == 1) {
                    return super.parse(response);
                }
            }
            // Caught just below and rethrown with the same message, so every failure here reads
            // alike.
            throw new ParseException("Read Record Response empty or incorrect Format.");
        } catch (Exception e) {
            throw new ParseException("Read Record Response empty or incorrect Format.");
        }
    }
}
