package com.s.devices;

/**
 * Transaction Currency Exponent, tag 5F36.
 */
public class TransactionCurrencyExponent extends TlvValue {


  /**
   * Instantiates a new Transaction Currency Exponent.
   *
   * @param value the value
   */
  public TransactionCurrencyExponent(com.s.codec.ByteData value) {
    // A null value defaults to a single byte; no parent is passed.
    super(TagRegistry.lookup(24374), value != null ? value : com.s.codec.ByteData.ofLength(1));
  }

}
