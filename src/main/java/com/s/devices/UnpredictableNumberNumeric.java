package com.s.devices;

/**
 * Unpredictable Number (Numeric), tag 9F6A.
 */
public class UnpredictableNumberNumeric extends TlvValue {
  
  /**
   * Instantiates a new Unpredictable Number (Numeric).
   *
   * @param value the value
   */
  public UnpredictableNumberNumeric(com.s.codec.ByteData value) {
    // A null value defaults to four bytes; this constructor has no parent.
    super(TagRegistry.lookup(40810), value != null ? value : com.s.codec.ByteData.ofLength(4));
  }

}
