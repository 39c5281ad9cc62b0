package com.s.devices;

/**
 * Token Requestor ID, tag 9F19.
 */
public class TokenRequestorId extends TlvValue {

  
  /**
   * Instantiates a new Token Requestor ID.
   *
   * @param value  the value
   * @param parent the parent
   */
  public TokenRequestorId(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a six-byte buffer from ofLength.
    super(TagRegistry.lookup(40729), value != null ? value : com.s.codec.ByteData.ofLength(6), parent);
  }
}
