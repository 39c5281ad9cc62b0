package com.s.devices;

/**
 * The type Profile config d.
 */
public class ProfileConfigD extends TlvValue {

  
  /**
   * Instantiates a new Profile config d.
   *
   * @param value the value
   */
  public ProfileConfigD(com.s.codec.ByteData value) {
    // A null value defaults to two bytes; this constructor has no parent.
    super(TagRegistry.lookup(24362), value != null ? value : com.s.codec.ByteData.ofLength(2));
  }

}
