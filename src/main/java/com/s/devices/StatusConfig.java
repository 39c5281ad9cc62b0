package com.s.devices;

/**
 * The type Status config.
 */
public class StatusConfig extends TlvValue {


  /**
   * Instantiates a new Status config.
   *
   * @param value the value
   */
  public StatusConfig(com.s.codec.ByteData value) {
    // A null value defaults to four bytes; this constructor takes no parent.
    super(TagRegistry.lookup(14648065), value != null ? value : com.s.codec.ByteData.ofLength(4));
  }

}
