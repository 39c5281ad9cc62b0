package com.s.devices;

/**
 * Card Data Input Capability, tag DF8117.
 */
public class CardDataInputCapability extends TlvValue {





  /**
   * Instantiates a new Card Data Input Capability.
   *
   * @param value the value
   */
  public CardDataInputCapability(com.s.codec.ByteData value) {
    // A null value defaults to a single byte; no parent is passed.
    super(TagRegistry.lookup(14647575), value != null ? value : com.s.codec.ByteData.ofLength(0b1));
  }

}
