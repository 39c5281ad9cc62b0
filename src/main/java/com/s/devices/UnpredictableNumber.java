package com.s.devices;

/**
 * Unpredictable Number, tag 9F37.
 */
public class UnpredictableNumber extends TlvValue {


  /**
   * Instantiates a new Unpredictable Number.
   *
   * @param value the value
   */
  public UnpredictableNumber(com.s.codec.ByteData value) {
    // A null value defaults to four bytes; this constructor has no parent.
    super(TagRegistry.lookup(40759), value != null ? value : com.s.codec.ByteData.ofLength(4));
  }

}
