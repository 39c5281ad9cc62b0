package com.s.devices;

/**
 * The type Profile config n.
 */
public class ProfileConfigN extends TlvValue {
  

  /**
   * Instantiates a new Profile config n.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigN(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, a 192-byte buffer.
    super(TagRegistry.lookup(40824), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }

}
