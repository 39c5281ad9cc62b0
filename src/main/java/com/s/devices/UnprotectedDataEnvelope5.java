package com.s.devices;

/**
 * Unprotected Data Envelope 5, tag 9F79.
 */
public class UnprotectedDataEnvelope5 extends TlvValue {


  /**
   * Instantiates a new Unprotected Data Envelope 5.
   *
   * @param value  the value
   * @param parent the parent
   */
  public UnprotectedDataEnvelope5(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, a 192-byte buffer.
    super(TagRegistry.lookup(40825), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }


}
