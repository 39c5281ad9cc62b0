package com.s.devices;

import java.util.Arrays;

/**
 * The type Connection pair.
 */
public class ConnectionPair extends TlvValue {


  /**
   * Instantiates a new Connection pair.
   *
   * @param value  the value
   * @param parent the parent
   */
  public ConnectionPair(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to 0b100000, that is 32 bytes.
    super(TagRegistry.lookup(40814), value != null ? value : com.s.codec.ByteData.ofLength(0b100000), parent);
  }


  public boolean isValid() {

    // Keeps only the high bit of the first byte of firstConnect; the mask's second byte is zero.
    byte[] cashAdvanceFlag= com.s.codec.ByteOps.and(
            firstConnect().bytes(),
        0,
        new byte[]{(byte)0b10000000,0},
        0,
        2);
    // Valid only when that high bit is clear and the second part is not the two characters
    // '0','0'.
    return Arrays.equals(cashAdvanceFlag, new byte[]{0x00,0x00}) && !Arrays.equals(secondConnect().bytes(), new byte[]{'0','0'});
  }


  /**
   * First part of the value, obtained through the dispatcher.
   *
   * @return the first part
   */
  public com.s.codec.ByteData firstConnect() {
    // Hands the range 2 to 4 to the dispatcher; secondConnect uses the same call with 4 to 6.
    Object[] args = {connect, 2, 4};
    int key = DispatchKey.value();
    return (com.s.codec.ByteData) com.s.codec.ByteData.dispatch(-2062748807, 2062748809, DispatchKey.value(), key,
        DispatchKey.value(), args, DispatchKey.value());
  }

  /**
   * Second part of the value, obtained through the dispatcher.
   *
   * @return the second part
   */
  public com.s.codec.ByteData secondConnect() {
    Object[] args = {connect, 4, 6};
    int key = DispatchKey.value();
    return (com.s.codec.ByteData) com.s.codec.ByteData.dispatch(-2062748807, 2062748809, DispatchKey.value(), key,
        DispatchKey.value(), args, DispatchKey.value());
  }


}
