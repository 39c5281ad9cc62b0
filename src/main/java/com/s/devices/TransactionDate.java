package com.s.devices;

/**
 * Transaction Date, tag 9A.
 */
public class TransactionDate extends TlvValue {


  /**
   * Instantiates a new Transaction Date.
   *
   * @param value the value
   */
  public TransactionDate(com.s.codec.ByteData value) {

    // A null value defaults to 0b11, which is three bytes.
    super(TagRegistry.lookup(154), value != null ? value : com.s.codec.ByteData.ofLength(0b11));
  }

}
