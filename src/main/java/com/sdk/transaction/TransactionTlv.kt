/*
 * Builds one Tlv from transaction data, chosen by the given tag. Amount, currency, type and date
 * tags are recognised; any other tag yields null, so callers must handle that result.
 */
package com.sdk.transaction

import com.talrolio.mpos.sdk.core.emv.tlv.DataElement
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.TransactionData
import com.sdk.util.formatDate
import com.sdk.util.intToBcd

fun createTlv(data: TransactionData, amountTagName: String): Tlv? = when {
    // Both currency tags carry the currency's numeric code, written as BCD into 2 bytes.
    amountTagName == DataElement.AMOUNT_REFERENCE_CURRENCY.tag()
            || amountTagName == DataElement.TRANSACTION_CURRENCY_CODE.tag() ->
        Tlv(amountTagName, intToBcd(data.currency.numericCode, 2))
    // The binary and numeric cashback tags both receive the same value, passed on unchanged.
    amountTagName == DataElement.AMOUNT_OTHER_BINARY.tag() ->
        Tlv(DataElement.AMOUNT_OTHER_BINARY.tag(), data.emvCashbackAuthorized)
    amountTagName == DataElement.AMOUNT_OTHER_NUMERIC.tag() ->
        Tlv(DataElement.AMOUNT_OTHER_NUMERIC.tag(), data.emvCashbackAuthorized)
    amountTagName == DataElement.AMOUNT_AUTHORISED_BINARY.tag() ->
        Tlv(DataElement.AMOUNT_AUTHORISED_BINARY.tag(), data.emvAmountAuthorized)
    amountTagName == DataElement.AMOUNT_AUTHORISED_NUMERIC.tag() ->
        Tlv(DataElement.AMOUNT_AUTHORISED_NUMERIC.tag(), data.emvAmountAuthorized)
    amountTagName == DataElement.TRANSACTION_TYPE.tag() ->
        Tlv(DataElement.TRANSACTION_TYPE.tag(),
                data.type.emvValue)
    amountTagName == DataElement.TRANSACTION_DATE.tag() ->
        Tlv(DataElement.TRANSACTION_DATE.tag(), formatDate(data.transactionDate))
    else -> null
}
