package com.s.devices;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The type Padded zero config 76.
 *
 * Its default value is 76 ASCII '0' characters.
 */
public class PaddedZeroConfig76 extends TlvValue {

  public PaddedZeroConfig76(com.s.codec.ByteData value, TlvNode parent) {
    // A null value becomes the bytes of 76 '0' characters, so the default is text, not zero bytes.
    super(TagRegistry.lookup(86), 
      value != null
        ? value
        : com.s.codec.ByteData.wrap(
          Stream.generate(() -> "0")
            .limit(76L)
            .collect(Collectors.joining())
            .getBytes()
        ),
      parent
    );
  }
}
