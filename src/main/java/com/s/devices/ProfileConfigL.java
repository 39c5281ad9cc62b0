package com.s.devices;

/**
 * The type Profile config l.
 */
public class ProfileConfigL extends TlvValue {


  /**
   * Instantiates a new Profile config l.
   *
   * @param value the value
   */
  public ProfileConfigL(com.s.codec.ByteData value) {
    // A null value defaults to four bytes; this constructor has no parent.
    super(TagRegistry.lookup(40759), value != null ? value : com.s.codec.ByteData.ofLength(4));
  }

}
