package com.s.devices;

/**
 * The type Profile config u.
 */
public class ProfileConfigU extends TlvValue {




  /**
   * Instantiates a new Profile config u.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigU(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0xFA, a 250-byte buffer.
    super(TagRegistry.lookup(140), value != null ? value : com.s.codec.ByteData.ofLength(0xFA), parent);
  }


}
