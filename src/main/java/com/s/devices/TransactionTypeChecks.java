/*
 * Wraps a tagged value, one byte long by default, and answers whether its first byte equals the
 * code of a given TransactionType constant.
 */
package com.s.devices;

import com.s.types.TransactionType;

/**
 * Checks of the first value byte against transaction types.
 */
public class TransactionTypeChecks extends TlvValue {


  /**
   * Instantiates a new Transaction type checks.
   *
   * @param value the value
   */
  public TransactionTypeChecks(com.s.codec.ByteData value) {
    super(TagRegistry.lookup(156), value != null ? value : com.s.codec.ByteData.ofLength(0b1));
  }

  /**
   * Each check reads only byte 0, so bytes beyond the first never change the result.
   */
  public boolean isUnattendedCashRequest() {
    return connect.byteAt(0) ==
            TransactionType.TRANSACTION_TYPE_UNATTENDED_CASH.code();
  }

  /**
   * Compares with the same code as isCashDisbursementRequest, so the two methods always agree.
   */
  public boolean isCashDisbursementType() {
    return connect.byteAt(0) ==
            TransactionType.TRANSACTION_TYPE_CASH_DISBURSEMENT.code();
  }

  public boolean isPurchaseRequest() {
    return connect.byteAt(0) ==
            TransactionType.TRANSACTION_TYPE_PURCHASE.code();
  }

  public boolean isPurchaseWithCashbackRequest() {
    return connect.byteAt(0) ==
            TransactionType.TRANSACTION_TYPE_PURCHASE_WITH_CASHBACK.code();
  }

  public boolean isCashDisbursementRequest() {
    return connect.byteAt(0) ==
            TransactionType.TRANSACTION_TYPE_CASH_DISBURSEMENT.code();
  }
}
