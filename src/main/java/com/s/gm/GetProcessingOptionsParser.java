/*
 * Decodes a response to exactly one TLV node and splits its value, which must be at least 6 bytes,
 * into a 2-byte node and a node with the rest, both built through Registry.create.
 */
package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.logging.Logger;
import com.s.nfc.ApduResponse;
import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for parsing GetProcessingOptions command responses.
 * There is additional logic for checking the validity of GetProcessingOptions responses.
 */
public final class GetProcessingOptionsParser implements Parser {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    public GetProcessingOptionsParser() {
    }

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        return parseBuffer(Bytes.fromBytes(response.payload));
    }

    private List<TlvNode> parseBuffer(Bytes buffer) throws ParseException {
        List<TlvNode> nodes;
        try {
            nodes = TlvDecoder.decodeList(buffer, null);
            if (nodes.size() != 1) {
                // This message is caught just below and replaced, so callers see the generic one.
                throw new ParseException("Get Processing Options Command Response is empty");
            }
        } catch (Exception e) {
            throw new ParseException("Get Processing Options Command Response is empty or is in incorrect Format.");
        }
        TlvNode node = nodes.get(0);
        // The length check and the split run outside the try, so the length failure keeps its own
        // message.
        if (node.getValue().length() >= 6) {
            return splitValue(node.getValue());
        }
        throw new ParseException("Get Processing Options Command Response is incorrect in length");
    }

    /**
     * Splits the value into a node for its first two bytes and a node for the rest.
     */
    private static List<TlvNode> splitValue(Bytes value) {
        List<TlvNode> result = new ArrayList<>();
        byte[] bytes = value.toByteArray();
        byte[] firstPair = new byte[2];
        System.arraycopy(bytes, 0, firstPair, 0, 2);
        result.add(Registry.create(130, firstPair));
        // A 10-byte value gives a 2-byte node and an 8-byte node; since parseBuffer requires 6
        // bytes, the second part always has at least 4.
        int remaining = value.length() - 2;
        byte[] rest = new byte[remaining];
        System.arraycopy(bytes, 2, rest, 0, remaining);
        result.add(Registry.create(148, rest));
        return result;
    }
}
