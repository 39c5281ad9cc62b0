package com.s.devices;

/**
 * Transaction Currency Code, tag 5F2A.
 */
public class TransactionCurrencyCode extends TlvValue {

  
  /**
   * Instantiates a new Transaction Currency Code.
   *
   * @param value the value
   */
  public TransactionCurrencyCode(com.s.codec.ByteData value) {
    // A null value defaults to two bytes; this constructor has no parent.
    super(TagRegistry.lookup(24362), value != null ? value : com.s.codec.ByteData.ofLength(2));
  }

}
