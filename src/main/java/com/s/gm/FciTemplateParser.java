/*
 * Walks an FCI template response through nested TLV maps down to the entry keyed by 0xbf0c, then
 * turns each child with tag 0x61 that holds key 79 into a PriorityEntry numbered in order. Each
 * level is decoded from the value of the node found at the level above.
 */
package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.logging.Logger;
import com.s.nfc.ApduResponse;
import com.s.devices.PriorityEntry;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FciTemplateParser implements Parser {
    private final Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        Bytes buffer = Bytes.fromBytes(response.payload);
        List<TlvNode> result = new ArrayList<>();
        // Checked before the try, so an empty or wrongly led payload reports this message rather
        // than the generic one.
        if (response.payload.length == 0 || response.payload[0] != Bytes.fromInt(0x6F).byteAt(0)) {
            throw new ParseException("Invalid FCI template received from card.");
        }
        try {
            TlvNode fciTemplate = (TlvNode) TlvDecoder.decodeMap(buffer, 0, null).get(111);
            Map<Integer, TlvNode> fciEntries = TlvDecoder.decodeMap(fciTemplate.getValue(), 0, fciTemplate);
            TlvNode dfName = fciEntries.get(132);
            TlvNode proprietary = fciEntries.get(165);
            if (dfName == null || proprietary == null) {
                throw new ParseException();
            }
            // The key is read back from the hex text of 0xbf0c with radix 16.
            TlvNode discretionary = (TlvNode) TlvDecoder.decodeMap(proprietary.getValue(), 0, proprietary)
                    .get(Integer.parseInt(Bytes.fromInt(0xbf0c).toHex(), (int) 0x10));
            // A missing tag here causes a NullPointerException, which the catch also turns into
            // ParseException.
            List<TlvNode> children = TlvDecoder.decodeList(discretionary.getValue(), discretionary);
            // An empty list throws, while a list with no qualifying 0x61 child returns an empty
            // result.
            if (children.isEmpty()) {
                throw new ParseException();
            }
            Iterator<TlvNode> iterator = children.iterator();
            int i = 1;
            while (iterator.hasNext()) {
                TlvNode next = iterator.next();
                if (next.getTag() == 0x61) {
                    Map<Integer, TlvNode> entries = TlvDecoder.decodeMap(next.getValue(), 0, next);
                    if (entries.get(79) != null) {
                        // i grows only when an entry is added, so accepted entries are numbered
                        // without gaps: children 0x61 with 79, another tag, then 0x61 with 79 give
                        // 1 and 2.
                        result.add(new PriorityEntry(entries, i));
                        i++;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException("Failed to Parse the response.");
        }
    }
}
