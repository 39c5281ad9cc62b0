package com.s.devices;

/**
 * Track 2 Data, tag 9F6B.
 */
public class Track2Data extends TlvValue {





  /**
   * Instantiates a new Track 2 Data.
   *
   * @param value  the value
   * @param parent the parent
   */
  public Track2Data(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b00010011, that is 19 bytes.
    super(TagRegistry.lookup(40811), value != null ? value : com.s.codec.ByteData.ofLength(0b00010011), parent);
  }

}
