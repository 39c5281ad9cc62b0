/*
 * Holds one two-byte CVM rule, a method byte and a condition byte, and answers questions about it
 * against the reader's stores. The method checks mask the method byte with 0x3F, so the top two
 * bits never change which method is matched. isSatisfied tests the condition byte against the
 * transaction type, the amounts or the support flags at key 40755, and isSucceededWithoutCvm tests
 * the method against those same support flags. CvmLoopAssessment combines these answers to choose
 * the recorded result.
 */
package com.zaldanix.cvm;

import com.zaldanix.bytes.ByteArrays;
import com.zaldanix.bytes.Bytes;
import com.zaldanix.devices.AmountTag;
import com.s.devices.ByteTagSet;
import com.s.devices.TlvNode;
import com.zaldanix.devices.TransactionState;
import com.s.devices.TransactionTypeChecks;
import com.zaldanix.logging.Logger;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;

public final class CvmRule {

    /**
     * These are the masked method codes that isSupportedCode accepts, and meetsCvmCondition has a
     * case for each of them.
     */
    private static final byte[] SUPPORTED_CODES = {(byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05,
                                                   (byte) 0x1E, (byte) 0x1F};

    private Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");

    byte cvmByte;
    byte conditionCode;

    private ReaderHandle transaction;
    private ReaderHandle cardData;
    private ReaderHandle resultData;

    /**
     * The rule must hold at least two bytes: index 0 becomes the method byte and index 1 the
     * condition byte.
     */
    public CvmRule(Bytes cvmRule, ReaderController readerController) {
        this.cvmByte = cvmRule.byteAt(0);
        this.conditionCode = cvmRule.byteAt(1);
        this.transaction = readerController.getTransactionData();
        this.cardData = readerController.getCardData();
        this.resultData = readerController.getPrimaryReader();
    }

    /**
     * Returns true when the condition code of this rule is met.
     *
     * @return true when the condition code of this rule is met
     */
    public final boolean isSatisfied() {
        // Either lookup may be null: the cases that read the type checks test for null first, and
        // the state is read only in the amount cases, after cardDataMatches has returned true.
        final TransactionTypeChecks transactionTypeChecks = (TransactionTypeChecks) transaction.get(Integer.valueOf(156));
        final TransactionState transactionState = (TransactionState) cardData.get(Integer.valueOf(142));

        final byte cvmConditionCode = conditionCode;
        switch (cvmConditionCode) {
            case 0x00:
                return true;
            case 0x01:
                return transactionTypeChecks != null && transactionTypeChecks.isUnattendedCashRequest();
            case 0x02:
                return transactionTypeChecks != null && !transactionTypeChecks.isUnattendedCashRequest() &&
                       !transactionTypeChecks.isCashDisbursementRequest() && !transactionTypeChecks.isPurchaseWithCashbackRequest();
            // Condition 3 is decided by the method byte rather than the condition byte, through
            // the same check that isSucceededWithoutCvm uses.
            case 0x03:
                return meetsCvmCondition();
            case 0x04:
                return transactionTypeChecks != null && transactionTypeChecks.isCashDisbursementRequest();
            case 0x05:
                return transactionTypeChecks != null && transactionTypeChecks.isPurchaseWithCashbackRequest();
            // Codes 6 and 8 need the card amount below amount X or Y, and codes 7 and 9 need it
            // above; any other code, including negative byte values, is not met.
            case 0x06:
                return cardDataMatches() &&
                       amountCompare(-1, transactionState.getAmountX());
            case 0x07:
                return cardDataMatches() &&
                       amountCompare(1, transactionState.getAmountX());
            case 0x08:
                return cardDataMatches() &&
                       amountCompare(-1, transactionState.getAmountY());
            case 0x09:
                return cardDataMatches() &&
                       amountCompare(1, transactionState.getAmountY());
            default:
                return false;
        }
    }

    public final boolean isFailedCvm() {
        return (cvmByte & 0x3F) == 0;
    }

    public final boolean isOfflinePin() {
        return (cvmByte & 0x3F) == 2;
    }

    public final boolean isSignatureRule() {
        return (cvmByte & 0x3F) == 30;
    }

    public final boolean isNoCvmRule() {
        return (cvmByte & 0x3F) == 31;
    }

    /**
     * Example: 0x5E masks to 0x1E and is supported, while 0x06 masks to 6, which is not in the
     * list.
     */
    public final boolean isSupportedCode() {
        final byte cvm = (byte) (cvmByte & 0x3F);
        for (final byte c : SUPPORTED_CODES) {
            if (c == cvm) {
                return true;
            }
        }
        return false;
    }

    /**
     * A masked code of 0 never counts as succeeded, even though meetsCvmCondition returns true for
     * it.
     */
    public final boolean isSucceededWithoutCvm() {
        return meetsCvmCondition() && !isFailedCvm();
    }

    // True when bit 7 of the CVM code byte is set.
    public final boolean hasCvmBits() {
        return Bytes.of(cvmByte).isBitSet(0, 7);
    }

    /**
     * Returns false when the support flag set at key 40755 is absent; codes 3 and 5 need signature
     * support as well as their PIN support.
     */
    private boolean meetsCvmCondition() {
        final ByteTagSet paymentSystemTvr = (ByteTagSet) this.resultData.get(Integer.valueOf(40755));
        if (paymentSystemTvr == null) {
            return false;
        }

        switch ((byte) (this.cvmByte & 0x3F)) {
            case 0x00:
                return true;
            case 0x01:
                return paymentSystemTvr.supportsPlaintextPin();
            case 0x02:
                return paymentSystemTvr.supportsOnlinePin();
            case 0x03:
                return paymentSystemTvr.supportsPlaintextPin() && paymentSystemTvr.supportsSignature();
            case 0x04:
                return paymentSystemTvr.supportsEncipheredPin();
            case 0x05:
                return paymentSystemTvr.supportsEncipheredPin() &&
                       paymentSystemTvr.supportsSignature();
            case 0x1E:
                return paymentSystemTvr.supportsSignature();
            case 0x1F:
                return paymentSystemTvr.supportsNoCvm();
            default:
                return false;
        }
    }

    // comparator 1: authorised amount must be greater; -1: it must be smaller.
    private boolean amountCompare(final int comparator, final Bytes amount) {
        try {
            final TlvNode amountDataObject = (AmountTag) transaction.get(Integer.valueOf(40706));
            if (amountDataObject == null) {
                return false;
            }
            // The card amount's bytes are read as hex digits and parsed as a decimal number, so
            // bytes 00 00 01 23 45 give 12345. A value above Integer.MAX_VALUE or a digit A to F
            // throws NumberFormatException, and the catch turns that into false.
            final long cardAmount = Integer.parseInt(
                    Bytes.copyOf(
                            amountDataObject.getValue()
                    ).toHex(), 10);
            final long terminalAmount = ByteArrays.toLong(amount.toByteArray());
            // Equal amounts satisfy neither comparator and return false.
            if (comparator == 1 && cardAmount > terminalAmount) {
                return true;
            }
            if (comparator == -1 && cardAmount < terminalAmount) {
                return true;
            }
        } catch (Exception e) {
            /*Ignore*/
        }
        return false;
    }

    /**
     * Both entries must exist and hold equal bytes; a missing entry means the amount conditions
     * are never met.
     */
    private boolean cardDataMatches() {
        final TlvNode cdVerificationCode = this.transaction.get(Integer.valueOf(24362));
        final TlvNode terminalCvmResult = this.cardData.get(Integer.valueOf(40770));
        if (cdVerificationCode == null) {
            return false;
        }
        if (terminalCvmResult == null) {
            return false;
        }

        cdVerificationCode.getValue().toHex();
        terminalCvmResult.getValue().toHex();
        return cdVerificationCode.getValue().isEqualTo(
                terminalCvmResult.getValue());
    }
}
