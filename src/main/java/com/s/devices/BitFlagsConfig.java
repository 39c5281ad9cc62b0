package com.s.devices;

/**
 * Two-byte value whose accessors each test a single bit.
 */
public class BitFlagsConfig extends TlvValue {


  /**
   * Instantiates a new Bit flags config.
   *
   * @param value  the value, or null for the default
   * @param parent the parent
   */
  public BitFlagsConfig(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to two bytes, the only byte indexes the accessors read.
    super(TagRegistry.lookup(40711), value != null ?
            value : com.s.codec.ByteData.ofLength(2), parent);
  }

  /**
   * Arguments are a byte index and a bit number from 1 to 8; byte 1 exposes only bits 8 and 7.
   */
  public final boolean isByte0Bit8() {
    return connect.isBitSet(0, 8);
  }

  public final boolean isByte0Bit7() {
    return connect.isBitSet(0, 7);
  }

  public final boolean isByte0Bit6() {
    return connect.isBitSet(0, 6);
  }

  public final boolean isByte0Bit5() {
    return connect.isBitSet(0, 5);
  }

  public final boolean isByte0Bit4() {
    return connect.isBitSet(0, 4);
  }

  public final boolean isByte0Bit3() {
    return connect.isBitSet(0, 3);
  }

  public final boolean isByte0Bit2() {
    return connect.isBitSet(0, 2);
  }

  public final boolean isByte0Bit1() {
    return connect.isBitSet(0, 1);
  }

  public final boolean isByte1Bit8() {
    return connect.isBitSet(1, 8);
  }

  public final boolean isByte1Bit7() {
    return connect.isBitSet(1, 7);
  }
}
