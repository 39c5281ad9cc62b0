/*
 * Names terminal configurations by operating mode, operator and attendance, and each carries an
 * int code read through getCapability. Unlike the byte-coded enums beside it, it has no map from a
 * code back to a constant.
 */
package com.s.hq;

public enum TerminalCapability {
    OFFLINE_ONLY_FINANCIAL_INSTITUTION_UNATTENDED(0x16),
      OFFLINE_ONLY_FINANCIAL_INSTITUTION_ATTENDED(0x13),
      OFFLINE_ONLY_CARDHOLDER_UNATTENDED(0x36),
      OFFLINE_ONLY_MERCHANT_UNATTENDED(0x26),
      OFFLINE_ONLY_MERCHANT_ATTENDED(0x23),
      OFFLINE_ONLY_FINANCIAL_INSTITUTION_WITH_ONLINE_CAPABILITY_ATTENDED(0x12),
      ONLINE_ONLY_CARDHOLDER_UNATTENDED(0x34),
      ONLINE_ONLY_MERCHANT_UNATTENDED(0x24),
      ONLINE_ONLY_FINANCIAL_INSTITUTION_UNATTENDED(0x14),
      OFFLINE_ONLY_MERCHANT_WITH_ONLINE_CAPABILITY_ATTENDED(0x22),
      ONLINE_ONLY_MERCHANT_ATTENDED(0x21),
      ONLINE_ONLY_FINANCIAL_INSTITUTION_ATTENDED(0x11),
      ONLINE_CAPABLE_FINANCIAL_INSTITUTION_UNATTENDED(0x15);
    
    /**
     * Kept as an int, so codes are returned without signed-byte narrowing.
     */
    private final int code;
    private TerminalCapability(int code) {
        this.code = code;
    }

    public final int getCapability() {
      return code;
    }

}
