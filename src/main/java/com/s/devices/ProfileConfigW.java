package com.s.devices;

/**
 * The type Profile config w.
 */
public class ProfileConfigW extends TlvValue {




  /**
   * Instantiates a new Profile config w.
   *
   * @param value the value
   */
  public ProfileConfigW(com.s.codec.ByteData value) {
    // A null value defaults to 255 bytes; no parent is passed.
    super(TagRegistry.lookup(14647559), value != null ? value : com.s.codec.ByteData.ofLength(255));
  }

}
