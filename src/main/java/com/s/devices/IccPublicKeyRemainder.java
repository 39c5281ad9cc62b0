package com.s.devices;

/**
 * ICC Public Key Remainder, tag 9F48.
 */
public class IccPublicKeyRemainder extends TlvValue {




  /**
   * Instantiates a new ICC Public Key Remainder.
   *
   * @param value  the value
   * @param parent the parent
   */
  public IccPublicKeyRemainder(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a buffer of 255 bytes.
    super(TagRegistry.lookup(40776), value != null ? value : com.s.codec.ByteData.ofLength(255), parent);
  }

}
