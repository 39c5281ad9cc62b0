package com.s.devices;

/**
 * The type Profile config s.
 */
public class ProfileConfigS extends TlvValue {


  /**
   * Instantiates a new Profile config s.
   *
   * @param value the value
   */
  public ProfileConfigS(com.s.codec.ByteData value) {
    // A null value defaults to a single byte; no parent is passed.
    super(TagRegistry.lookup(14647592), value != null ? value : com.s.codec.ByteData.ofLength(1));
  }

}
