package com.s.devices;

/**
 * Track 2 Discretionary Data, tag 9F20.
 */
public class Track2DiscretionaryData extends TlvValue {




  /**
   * Instantiates a new Track 2 Discretionary Data.
   *
   * @param value  the value
   * @param parent the parent
   */
  public Track2DiscretionaryData(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to an eight-byte buffer.
    super(TagRegistry.lookup(40736), value != null ? value : com.s.codec.ByteData.ofLength(8), parent);
  }

}
