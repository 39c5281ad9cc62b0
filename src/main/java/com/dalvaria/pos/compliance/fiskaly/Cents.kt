package com.dalvaria.pos.compliance.fiskaly

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.text.padStart

/**
 * Cents als Inline-Value-Class für fiskaly-API-Beträge.
 *
 * Cents speichert als `Long` (Cent). Konvertierung Cents→String
 * erfolgt über `Cents.toApiString()`.
 *
 * Verwendung:
 *   val sz: Cents = Cents.of(2.43)       // 243 Cent
 *   val sum: Cents = sz + Cents.of(0.05)  // 248 Cent
 *   val json: String = sum.toApiString()  // "2.48"
 *
 * **Negativpreise:** unterstützt. toApiString()
 * emittiert "-1.50" für Cents(-150).
 */
@JvmInline
value class Cents(val value: Long) {

    /**
     * Adds two Cents.
     */
    operator fun plus(other: Cents): Cents = Cents(value + other.value)

    /**
     * Subtraction.
     */
    operator fun minus(other: Cents): Cents = Cents(value - other.value)

    /**
     * Negierte Cents.
     */
    operator fun unaryMinus(): Cents = Cents(-value)

    /**
     * Eurobetrag für JSON-Payload. 2-Dezimal-Stellen, ohne Vorzeichen-
     * Locale-Drift (HALF_UP nicht nötig — wir arbeiten ausschließlich
     * mit ganzen Cents).
     */
    fun toApiString(): String {
        // Split off the sign first, because -150 % 100 is -50 and would print "-1.-50". With the
        // sign split off, it prints "-1.50".
        val absValue = kotlin.math.abs(value)
        val sign = if (value < 0) "-" else ""
        // Zero-padding keeps two decimals: 5 gives "0.05", and 1200 gives "12.00".
        return "$sign${absValue / 100}.${(absValue % 100).toString().padStart(2, '0')}"
    }

    /**
     * Test ob dieser Wert exakt 0 ist.
     */
    val isZero: Boolean get() = value == 0L

    /**
     * of() rounds the Double's decimal string HALF_UP, away from zero on ties. So 2.675 gives 268,
     * and -0.005 gives -1.
     */
    companion object {
        /**
         * Konstante für 0 Cents.
         */
        val ZERO: Cents = Cents(0L)

        /**
         * Convert Euro (Double) → Cents (Long). HALF_UP Rounding.
         * Negative Werte unterstützt.
         */
        fun of(euro: Double): Cents = Cents(
            BigDecimal.valueOf(euro)
                .setScale(2, RoundingMode.HALF_UP)
                .movePointRight(2)
                .toLong()
        )
    }
}
