package com.s.devices;

/**
 * The type Profile config i.
 */
public class ProfileConfigI extends TlvValue {


  /**
   * Instantiates a new Profile config i.
   *
   * @param value the value
   */
  public ProfileConfigI(com.s.codec.ByteData value) {
    // A null value defaults to a single byte; no parent is passed.
    super(TagRegistry.lookup(24374), value != null ? value : com.s.codec.ByteData.ofLength(1));
  }

}
