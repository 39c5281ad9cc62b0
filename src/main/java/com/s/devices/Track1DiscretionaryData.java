/*
 * Holds a tagged value under a parent node; a null value is replaced by 54 ASCII '0' bytes built
 * from a stream.
 */
package com.s.devices;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Track 1 Discretionary Data, tag 9F1F.
 */
public class Track1DiscretionaryData extends TlvValue {
  public Track1DiscretionaryData(com.s.codec.ByteData value, TlvNode parent) {
    // The default bytes are the character '0', not zero bytes.
    super(TagRegistry.lookup(40735), 
      value != null
        ? value
        : com.s.codec.ByteData.wrap(
          Stream.generate(() -> "0")
            .limit(54L)
            .collect(Collectors.joining())
            .getBytes()
        ),
      parent
    );
  }
  
}
