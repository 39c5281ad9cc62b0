package com.s.devices;

/**
 * The type Profile config j.
 */
public class ProfileConfigJ extends TlvValue {


  /**
   * Instantiates a new Profile config j.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigJ(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, that is a 192-byte buffer.
    super(TagRegistry.lookup(40821), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }
}
