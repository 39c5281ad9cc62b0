package com.s.devices;

import com.s.hq.Classes;

/**
 * The type Cryptogram info.
 */
public class CryptogramInfo extends TlvValue {




  /**
   * Instantiates a new Cryptogram info.
   *
   * @param value  the value
   * @param parent the parent
   */
  public CryptogramInfo(com.s.codec.ByteData value, TlvNode parent) {
    // A null value defaults to a single byte.
    super(TagRegistry.lookup(40743), value != null ? value :
        com.s.codec.ByteData.ofLength(0b1), parent);
  }


  /**
   * Is acceptable boolean.
   *
   * @param cryptogramType the cryptogram type
   * @return the boolean
   */
  public boolean isAcceptable(final byte cryptogramType) {
    // AAC accepts any requested type, TC accepts only TC, and ARQC accepts ARQC or TC.
    return (isTc() && cryptogramType == Classes.TC.code())
        || (isArqc() && (cryptogramType == Classes.ARQC.code() || cryptogramType == Classes.TC.code()))
        || isAac();
  }

  /**
   * Is tc boolean.
   *
   * @return the boolean
   */
  public boolean isTc() {
    return getCryptogramType() == Classes.TC.code();
  }

  /**
   * Is arqc boolean.
   *
   * @return the boolean
   */
  public boolean isArqc() {
    return getCryptogramType() == Classes.ARQC.code();
  }

  /**
   * Is aac boolean.
   *
   * @return the boolean
   */
  public boolean isAac() {
    return getCryptogramType() == Classes.AAC.code();
  }

  /**
   * Gets cryptogram type.
   *
   * @return the cryptogram type
   */
  public byte getCryptogramType() {
    // Keeps only the top two bits (mask 0xC0); for example 0x95 gives 0x80.
    return (byte) (connect.byteAt(0) & 0xC0);
  }


}
