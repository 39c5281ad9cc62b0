/*
 * Holds a tagged value under a parent node, generating a default of repeated ASCII '0' characters
 * when the caller passes null.
 */
package com.s.devices;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Track 1 Data, tag 56.
 *
 * Its default value is 76 ASCII '0' characters.
 */
public class Track1Data extends TlvValue {

  public Track1Data(com.s.codec.ByteData value, TlvNode parent) {
    // Each '0' encodes to one byte, so the default is 76 bytes long.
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
