package com.s.gm;

import com.s.gj.ParseException;
import com.s.nfc.ApduResponse;
import com.s.devices.TlvNode;

import java.util.List;

/**
 * A command response parser. Each of the concrete {@code Parser} classes
 * handles a response to yield its TLV nodes.
 */
public interface Parser {
    /**
     * Parses the given command response.
     *
     * @param response The command response.
     * @return List of parsed nodes.
     * @throws ParseException if there is an error in parsing.
     */
    List<TlvNode> parse(ApduResponse response) throws ParseException;
}
