package com.s.devices;

/**
 * UDOL, tag 9F69.
 */
public class Udol extends TlvValue {





  /**
   * Instantiates a new UDOL.
   *
   * @param value  the value
   * @param parent the parent
   */
  public Udol(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a buffer of 250 bytes.
    super(TagRegistry.lookup(40809), value != null ? value : com.s.codec.ByteData.ofLength(250), parent);
  }

}
