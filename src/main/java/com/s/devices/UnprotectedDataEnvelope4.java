package com.s.devices;

/**
 * Unprotected Data Envelope 4, tag 9F78.
 */
public class UnprotectedDataEnvelope4 extends TlvValue {
  

  /**
   * Instantiates a new Unprotected Data Envelope 4.
   *
   * @param value  the value
   * @param parent the parent
   */
  public UnprotectedDataEnvelope4(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, a 192-byte buffer.
    super(TagRegistry.lookup(40824), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }

}
