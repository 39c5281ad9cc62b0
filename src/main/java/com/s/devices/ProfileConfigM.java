package com.s.devices;

/**
 * The type Profile config m.
 */
public class ProfileConfigM extends TlvValue {
  
  /**
   * Instantiates a new Profile config m.
   *
   * @param value the value
   */
  public ProfileConfigM(com.s.codec.ByteData value) {
    // A null value defaults to four bytes; this constructor has no parent.
    super(TagRegistry.lookup(40810), value != null ? value : com.s.codec.ByteData.ofLength(4));
  }

}
