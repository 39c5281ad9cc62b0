package com.s.devices;

/**
 * The type Profile config v.
 */
public class ProfileConfigV extends TlvValue {





  /**
   * Instantiates a new Profile config v.
   *
   * @param value the value
   */
  public ProfileConfigV(com.s.codec.ByteData value) {
    // A null value defaults to a single byte; no parent is passed.
    super(TagRegistry.lookup(14647575), value != null ? value : com.s.codec.ByteData.ofLength(0b1));
  }

}
