package com.s.devices;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The type Padded zero config 54.
 */
public class PaddedZeroConfig54 extends TlvValue {
  public PaddedZeroConfig54(com.s.codec.ByteData value, TlvNode parent) {
    // A null value gives 54 '0' characters as bytes, so the default is text, not binary zeros.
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
