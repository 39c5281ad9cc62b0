/*
 * Checks a response that decodes to exactly one TLV node with an 11 to 43 byte value, cuts that
 * value at fixed offsets into separate nodes built through Registry.create, and returns them in
 * place of the original node. splitValue does the cutting, and parse checks the bounds it relies
 * on.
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
 * This class splits a template 0x80 Generate Application Cryptogram response into its fixed-position data.
 */
public final class CryptogramParser implements Parser {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        try {
            List<TlvNode> nodes = TlvDecoder.decodeList(Bytes.fromBytes(response.payload), null);
            if (nodes.size() == 1) {
                TlvNode node = nodes.get(0);
                int length = node.getValue().length();
                // The 11-byte minimum covers the fixed 1 + 2 + 8 byte parts that splitValue copies
                // without checking.
                if (length < 11 || length > 43) {
                    throw new ParseException("Generate Application Cryptogram Response is empty or is in incorrect Format.");
                }
                Map<Integer, byte[]> parts = splitValue(node.getValue());
                nodes.add(Registry.create(40743, parts.get(40743)));
                nodes.add(Registry.create(40758, parts.get(40758)));
                nodes.add(Registry.create(40742, parts.get(40742)));
                // Only a value longer than 11 bytes has a remainder; for a 20-byte value the
                // fourth node holds the last 9 bytes.
                if (length > 11) {
                    nodes.add(Registry.create(40720, parts.get(40720)));
                }
                // The new nodes were appended after the decoded node, so dropping index 0 leaves
                // only the split parts, in order.
                nodes.remove(0);
                return nodes;
            }
            throw new ParseException("Generate Application Cryptogram Response is empty or is in incorrect Format.");
        } catch (Exception e) {
            throw new ParseException("Generate Application Cryptogram Response is empty or is in incorrect Format.");
        }
    }

    /**
     * Splits the value into parts of 1, 2 and 8 bytes plus any remainder, keyed by their tags.
     */
    private static Map<Integer, byte[]> splitValue(Bytes value) {
        byte[] bytes = value.toByteArray();
        byte[] firstByte = new byte[1];
        System.arraycopy(bytes, 0, firstByte, 0, 1);
        Map<Integer, byte[]> parts = new HashMap<>();
        parts.put(40743, firstByte);
        byte[] nextTwo = new byte[2];
        System.arraycopy(bytes, 1, nextTwo, 0, 2);
        parts.put(40758, nextTwo);
        byte[] nextEight = new byte[8];
        System.arraycopy(bytes, 3, nextEight, 0, 8);
        parts.put(40742, nextEight);
        int length = value.length();
        if (length > 11) {
            // The remainder length is the value length minus the 11 bytes already taken.
            byte[] rest = new byte[length - 11];
            System.arraycopy(bytes, 11, rest, 0, length - 11);
            parts.put(40720, rest);
        }
        return parts;
    }
}
