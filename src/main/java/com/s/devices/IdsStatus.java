package com.s.devices;

/**
 * IDS Status, tag DF8128.
 */
public class IdsStatus extends TlvValue {


  /**
   * Instantiates a new IDS Status.
   *
   * @param value the value
   */
  public IdsStatus(com.s.codec.ByteData value) {
    // A null value defaults to a single byte; no parent is passed.
    super(TagRegistry.lookup(14647592), value != null ? value : com.s.codec.ByteData.ofLength(1));
  }

}
