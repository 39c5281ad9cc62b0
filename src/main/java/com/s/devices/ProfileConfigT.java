package com.s.devices;

/**
 * The type Profile config t.
 */
public class ProfileConfigT extends TlvValue {




  /**
   * Instantiates a new Profile config t.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigT(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a buffer of 255 bytes.
    super(TagRegistry.lookup(40776), value != null ? value : com.s.codec.ByteData.ofLength(255), parent);
  }

}
