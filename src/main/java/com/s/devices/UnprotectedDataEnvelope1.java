package com.s.devices;

/**
 * Unprotected Data Envelope 1, tag 9F75.
 */
public class UnprotectedDataEnvelope1 extends TlvValue {


  /**
   * Instantiates a new Unprotected Data Envelope 1.
   *
   * @param value  the value
   * @param parent the parent
   */
  public UnprotectedDataEnvelope1(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, that is a 192-byte buffer.
    super(TagRegistry.lookup(40821), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }
}
