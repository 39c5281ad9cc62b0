package com.s.devices;

/**
 * The type Profile config f.
 */
public class ProfileConfigF extends TlvValue {





  /**
   * Instantiates a new Profile config f.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ProfileConfigF(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a buffer of 250 bytes.
    super(TagRegistry.lookup(40809), value != null ? value : com.s.codec.ByteData.ofLength(250), parent);
  }

}
