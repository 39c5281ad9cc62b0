package com.s.devices;

/**
 * Unprotected Data Envelope 3, tag 9F77.
 */
public class UnprotectedDataEnvelope3 extends TlvValue {

  /**
   * Instantiates a new Unprotected Data Envelope 3.
   *
   * @param value  the value
   * @param parent the parent
   */
  public UnprotectedDataEnvelope3(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b11000000, a 192-byte buffer.
    super(TagRegistry.lookup(40823), value != null ? value : com.s.codec.ByteData.ofLength(0b11000000), parent);
  }

}
