package com.s.devices;

/**
 * The type Profile config g.
 */
public class ProfileConfigG extends TlvValue {


  /**
   * Instantiates a new Profile config g.
   *
   * @param value the value
   */
  public ProfileConfigG(com.s.codec.ByteData value) {

    // A null value defaults to 0b11, which is three bytes.
    super(TagRegistry.lookup(154), value != null ? value : com.s.codec.ByteData.ofLength(0b11));
  }

}
