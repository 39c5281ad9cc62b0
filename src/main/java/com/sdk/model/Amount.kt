/*
 * Holds a BigDecimal with a currency and encodes it to bytes using a currency's default fraction
 * digits; decoding goes through a Double.
 */
package com.sdk.model

import com.sdk.util.ByteEncoder
import com.sdk.util.decodeAmount
import com.sdk.util.toHex
import java.math.BigDecimal
import java.util.Currency

class Amount(val decimal: BigDecimal, private val currency: Currency) {

    @JvmOverloads
    constructor(double: Double = .0, currency: Currency = emptyCurrency) : this(decimal = BigDecimal.valueOf(double), currency)
    /**
     * Null bytes decode to 0.0.
     */
    constructor(bytes: ByteArray?, currency: Currency) : this(double = converter.decode(bytes, currency), currency)

    /**
     * Uses the given currency's fraction digits, not the stored currency.
     */
    fun toBytes(currency: Currency) = ByteEncoder.encode(decimal, registerLength, currency.defaultFractionDigits)

    override fun toString() = toBytes(emptyCurrency).toHex()

    fun isEqualTo(double: Double): Boolean {
        // Compares as Double, so scale is ignored: 1.50 matches 1.5.
        return decimal.toDouble() == double
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            // BigDecimal equals also checks scale, so 1.5 and 1.50 are unequal here.
            other is Amount
                    && decimal == other.decimal
                    && currency == other.currency
        }
    }

    override fun hashCode(): Int {
        var result = decimal.hashCode()
        // Combines the same two fields that equals compares.
        result = 31 * result + currency.hashCode()
        return result
    }

    companion object converter {
        private const val registerLength = 6
        private val emptyCurrency = Currency.getInstance("")

        private fun decode(bytes: ByteArray?, currency: Currency): Double {
            return bytes?.decodeAmount(currency.defaultFractionDigits) ?: .0
        }
    }
}
