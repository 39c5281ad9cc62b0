/*
 * Accepts a response only when it decodes to one TLV node, its payload starts with 0x80 and that
 * node's value is exactly 10 bytes. It then cuts the value into four nodes of 4, 2, 2 and 2 bytes
 * built through Registry.create. splitValue does the cutting, and parse returns the parts in place
 * of the original node.
 */
package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.logging.Logger;
import com.s.nfc.ApduResponse;
import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class parses the Relay Resistance Command Response.
 */
public final class RelayResistanceParser implements Parser {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    public RelayResistanceParser() {
    }

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        try {
            List<TlvNode> nodes = TlvDecoder.decodeList(Bytes.fromBytes(response.payload), null);
            if (nodes.size() == 1) {
                TlvNode node = nodes.get(0);
                int length = node.getValue().length();
                // The template is tested on the response payload's first byte, not on the decoded
                // node.
                if (response.isTemplate80()) {
                    if (length == 10) {
                        Map<Integer, byte[]> parts = splitValue(node.getValue());
                        nodes.add(Registry.create(14648066, parts.get(14648066)));
                        nodes.add(Registry.create(14648067, parts.get(14648067)));
                        nodes.add(Registry.create(14648068, parts.get(14648068)));
                        nodes.add(Registry.create(14648069, parts.get(14648069)));
                        // Removing index 0 drops the decoded node, leaving the four parts that
                        // were appended after it.
                        nodes.remove(0);
                        return nodes;
                    }
                    throw new ParseException("Relay Resistance Response Length received from card is incorrect");
                }
                throw new ParseException("Relay Resistance Response Template received from card is incorrect");
            }
            throw new ParseException("Relay Resistance Data Response is incorrect.");
        } catch (Exception e) {
            throw new ParseException("RelayResistance Response is incorrect");
        }
    }

    /**
     * Splits the 10-byte value into parts of 4, 2, 2 and 2 bytes, keyed by their tags.
     */
    private static Map<Integer, byte[]> splitValue(Bytes value) {
        // The offsets are fixed, so this relies on parse having checked for exactly 10 bytes;
        // value bytes 0 to 9 split as 0-3, 4-5, 6-7 and 8-9.
        byte[] bytes = value.toByteArray();
        Map<Integer, byte[]> parts = new HashMap<>();
        byte[] firstFour = new byte[4];
        System.arraycopy(bytes, 0, firstFour, 0, 4);
        parts.put(14648066, firstFour);
        byte[] secondPair = new byte[2];
        System.arraycopy(bytes, 4, secondPair, 0, 2);
        parts.put(14648067, secondPair);
        byte[] thirdPair = new byte[2];
        System.arraycopy(bytes, 6, thirdPair, 0, 2);
        parts.put(14648068, thirdPair);
        byte[] lastPair = new byte[2];
        System.arraycopy(bytes, 8, lastPair, 0, 2);
        parts.put(14648069, lastPair);
        return parts;
    }
}
