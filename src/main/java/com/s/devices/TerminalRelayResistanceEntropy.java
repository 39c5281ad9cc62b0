package com.s.devices;

/**
 * Terminal Relay Resistance Entropy, tag DF8301.
 */
public class TerminalRelayResistanceEntropy extends TlvValue {


  /**
   * Instantiates a new Terminal Relay Resistance Entropy.
   *
   * @param value the value
   */
  public TerminalRelayResistanceEntropy(com.s.codec.ByteData value) {
    // A null value defaults to four bytes; this constructor takes no parent.
    super(TagRegistry.lookup(14648065), value != null ? value : com.s.codec.ByteData.ofLength(4));
  }

}
