package com.s.devices;

/**
 * The type Profile config b.
 */
public class ProfileConfigB extends TlvValue {


  /**
   * Instantiates a new Profile config b.
   *
   * @param value the value
   */
  public ProfileConfigB(com.s.codec.ByteData value) {
    // A null value defaults to two bytes; no parent is passed here.
    super(TagRegistry.lookup(14647591), value != null ? value : com.s.codec.ByteData.ofLength(2));
  }

}
