package com.s.devices;

/**
 * Transaction Time, tag 9F21.
 */
public class TransactionTime extends TlvValue {

  /**
   * Instantiates a new Transaction Time.
   *
   * @param value the value
   */
  public TransactionTime(com.s.codec.ByteData value) {
    // A null value defaults to three bytes; no parent is passed.
    super(TagRegistry.lookup(40737), value != null ? value : com.s.codec.ByteData.ofLength(3));
  }

}
