package com.s.devices;

/**
 * CDOL1, tag 8C.
 */
public class Cdol1 extends TlvValue {




  /**
   * Instantiates a new CDOL1.
   *
   * @param value  the value
   * @param parent the parent
   */
  public Cdol1(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0xFA, a 250-byte buffer.
    super(TagRegistry.lookup(140), value != null ? value : com.s.codec.ByteData.ofLength(0xFA), parent);
  }


}
