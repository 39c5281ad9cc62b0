/*
 * Decodes a response payload into TLV nodes and flattens the tree: parse resets the shared nodes
 * list, walk descends recursively and appends leaves to it, and the list is returned.
 */
package com.s.gm;

import com.s.decoder.TlvDecoder;
import com.s.gj.ParseException;
import com.s.logging.Logger;
import com.s.nfc.ApduResponse;
import com.s.devices.TagInfo;
import com.s.devices.TlvNode;
import com.s.util.Bytes;

import java.util.ArrayList;
import java.util.List;

/**
 * Base {@link Parser} definition. It collects the leaf nodes of a response, descending into
 * constructed nodes whose category is known.
 *
 * @see Parser
 */
public class BaseParser implements Parser {
    protected final Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");

    /**
     * Rebuilt on every parse call and filled by walk, so a later call replaces it.
     */
    private List<TlvNode> nodes;

    @Override
    public List<TlvNode> parse(ApduResponse response) throws ParseException {
        try {
            Bytes buffer = Bytes.fromBytes(response.payload);
            this.nodes = new ArrayList<>();
            walk(TlvDecoder.decodeList(buffer, null));
            return this.nodes;
        } catch (Exception e) {
            // Any decoding or walking failure becomes a ParseException without its cause.
            throw new ParseException("Parsing Failed.");
        }
    }

    private void walk(List<TlvNode> list) throws Exception {
        for (TlvNode tlvNode : list) {
            // Constructed nodes with an unknown category are kept whole; a known constructed node
            // with two primitive children yields those two children, not the parent.
            if (tlvNode.isConstructed() && tlvNode.getCategory() != TagInfo.Category.UNKNOWN) {
                walk(tlvNode.getChildren());
            } else {
                this.nodes.add(tlvNode);
            }
        }
    }
}
