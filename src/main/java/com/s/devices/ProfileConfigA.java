package com.s.devices;

/**
 * The type Profile config a.
 */
public class ProfileConfigA extends TlvValue {

  
  /**
   * Instantiates a new Profile config a.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigA(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a six-byte buffer from ofLength.
    super(TagRegistry.lookup(40729), value != null ? value : com.s.codec.ByteData.ofLength(6), parent);
  }
}
