package com.s.devices;

/**
 * CDOL1 Related Data, tag DF8107.
 */
public class Cdol1RelatedData extends TlvValue {




  /**
   * Instantiates a new CDOL1 Related Data.
   *
   * @param value the value
   */
  public Cdol1RelatedData(com.s.codec.ByteData value) {
    // A null value defaults to 255 bytes; no parent is passed.
    super(TagRegistry.lookup(14647559), value != null ? value : com.s.codec.ByteData.ofLength(255));
  }

}
