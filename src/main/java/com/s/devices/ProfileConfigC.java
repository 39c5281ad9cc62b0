package com.s.devices;

/**
 * The type Profile config c.
 */
public class ProfileConfigC extends TlvValue {




  /**
   * Instantiates a new Profile config c.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigC(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to an eight-byte buffer.
    super(TagRegistry.lookup(40736), value != null ? value : com.s.codec.ByteData.ofLength(8), parent);
  }

}
