package com.s.devices;

/**
 * The type Profile config e.
 */
public class ProfileConfigE extends TlvValue {





  /**
   * Instantiates a new Profile config e.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigE(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b00010011, that is 19 bytes.
    super(TagRegistry.lookup(40811), value != null ? value : com.s.codec.ByteData.ofLength(0b00010011), parent);
  }

}
