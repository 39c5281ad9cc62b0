package com.s.devices;

/**
 * The type Profile config h.
 */
public class ProfileConfigH extends TlvValue {

  /**
   * Instantiates a new Profile config h.
   *
   * @param value the value
   */
  public ProfileConfigH(com.s.codec.ByteData value) {
    // A null value defaults to three bytes; no parent is passed.
    super(TagRegistry.lookup(40737), value != null ? value : com.s.codec.ByteData.ofLength(3));
  }

}
