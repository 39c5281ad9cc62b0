/*
 * Holds tax rates and a takeaway flag as observable StateFlows, and computes receipt tax splits
 * from them. resolveEffectiveTaxRate reads the takeaway flag at call time to pick an item's rate.
 * calculateTaxBreakdown reads the current rate percentages to pull the included VAT out of gross
 * sums. It groups items by their stored taxRate and does not consult the takeaway flag.
 */
package com.dalvaria.pos.compliance

import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.data.model.TaxSettings
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TaxSettingsManager {

    /**
     * The initial configuration is used until updateTaxSettings replaces it.
     */
    private val _settings = MutableStateFlow(
        TaxSettings(
            regularRatePercent = 19.0,
            reducedRatePercent = 7.0,
            zeroRatePercent = 0.0,
            isTakeawayDefault = false,
            bsiTseClientId = "ACME-POS-TERM-01",
            taxOfficeId = ""
        )
    )
    val settings: StateFlow<TaxSettings> = _settings.asStateFlow()

    /**
     * Starts as false on each new instance.
     */
    private val _isTakeawayActive = MutableStateFlow(false)
    val isTakeawayActive: StateFlow<Boolean> = _isTakeawayActive.asStateFlow()

    /**
     * Aktualisiert die Konfiguration lokal im Speicher.
     */
    fun updateTaxSettings(regularRate: Double, reducedRate: Double, zeroRate: Double = 0.0, isTakeawayDefault: Boolean = false, taxOfficeId: String = "") {
        // Only the passed fields change; bsiTseClientId and enableBsiTaxSplitting are kept. Omitted
        // arguments reset zeroRate, isTakeawayDefault and taxOfficeId to their defaults on every
        // call.
        _settings.value = _settings.value.copy(
            regularRatePercent = regularRate,
            reducedRatePercent = reducedRate,
            zeroRatePercent = zeroRate,
            isTakeawayDefault = isTakeawayDefault,
            taxOfficeId = taxOfficeId
        )
    }

    fun setTakeawayMode(takeaway: Boolean) {
        _isTakeawayActive.value = takeaway
    }

    fun toggleTakeawayMode() {
        _isTakeawayActive.value = !_isTakeawayActive.value
    }

    /**
     * Ermittelt den effektiven Mehrwertsteuersatz für einen Artikel unter Berücksichtigung des To-Go-Status.
     */
    fun resolveEffectiveTaxRate(isBeverage: Boolean, baseRate: TaxRate): TaxRate {
        // Getränke werden immer mit dem Regelsteuersatz besteuert
        if (isBeverage) return TaxRate.REGULAR_19

        // The flag is read once per call, so a later toggle does not change rates that were
        // already resolved.
        val active = _isTakeawayActive.value

        // Im Außer-Haus-Modus gilt der ermäßigte Satz, sonst der Basissatz
        return if (active && baseRate != TaxRate.ZERO) {
            // Any non-beverage base rate other than ZERO becomes REDUCED_7 while takeaway is
            // active.
            TaxRate.REDUCED_7
        } else {
            // ZERO stays ZERO even in takeaway mode, and outside takeaway the base rate passes
            // through unchanged.
            baseRate
        }
    }

    /**
     * Berechnet die Steueraufschlüsselung des Bons inkl. Rabatt-Skalierung; stornierte Posten werden ignoriert.
     */
    fun calculateTaxBreakdown(items: List<OrderItem>, discountFactor: Double = 1.0): TaxBreakdown {
        var sum19Gross = BigDecimal.ZERO
        var sum7Gross = BigDecimal.ZERO
        var sum0Gross = BigDecimal.ZERO

        // Storno items add nothing to any bucket or total.
        items.filter { !it.isStorno }.forEach { item ->
            // Bruttobetrag des Postens inkl. Gesamtrabatt
            val totalPosGross = BigDecimal.valueOf(item.totalPrice * discountFactor)
            // Each item lands in exactly one bucket chosen by item.taxRate as stored.
            when (item.taxRate) {
                TaxRate.REGULAR_19 -> sum19Gross = sum19Gross.add(totalPosGross)
                TaxRate.REDUCED_7 -> sum7Gross = sum7Gross.add(totalPosGross)
                TaxRate.ZERO -> sum0Gross = sum0Gross.add(totalPosGross)
            }
        }

        // The bucket labels are fixed, but the percentages come from the current settings. The
        // REGULAR_19 bucket therefore uses whatever regularRatePercent holds.
        val vat19 = BigDecimal.valueOf(_settings.value.regularRatePercent)
        val vat7 = BigDecimal.valueOf(_settings.value.reducedRatePercent)

        // Enthaltene Steuer: Brutto * Satz / (100 + Satz)
        val tax19 = if (sum19Gross > BigDecimal.ZERO) {
            // Example: gross 11.90 at 19 gives 11.90*19/119 = 1.90 tax. With discountFactor 0.9,
            // gross 10.71 gives 203.49/119 = 1.71.
            sum19Gross.multiply(vat19).divide(BigDecimal(100).add(vat19), 2, RoundingMode.HALF_UP)
        } else BigDecimal.ZERO

        // A zero or negative bucket sum yields zero tax, so its net equals its gross.
        val tax7 = if (sum7Gross > BigDecimal.ZERO) {
            sum7Gross.multiply(vat7).divide(BigDecimal(100).add(vat7), 2, RoundingMode.HALF_UP)
        } else BigDecimal.ZERO

        // Net is gross minus the already rounded tax, so net plus tax equals gross in each bucket.
        val net19 = sum19Gross.subtract(tax19)
        val net7 = sum7Gross.subtract(tax7)
        val net0 = sum0Gross

        val totalGross = sum19Gross.add(sum7Gross).add(sum0Gross).setScale(2, RoundingMode.HALF_UP).toDouble()
        // totalTax is built from the rounded per-bucket taxes, so it equals vat19Tax + vat7Tax.
        // totalNet is rounded once from the unrounded nets.
        val totalTax = tax19.add(tax7).setScale(2, RoundingMode.HALF_UP).toDouble()
        val totalNet = net19.add(net7).add(net0).setScale(2, RoundingMode.HALF_UP).toDouble()

        // Every field is rounded HALF_UP to two decimals before conversion to Double.
        return TaxBreakdown(
            vat19Gross = sum19Gross.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat19Net = net19.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat19Tax = tax19.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat7Gross = sum7Gross.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat7Net = net7.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat7Tax = tax7.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat0Gross = sum0Gross.setScale(2, RoundingMode.HALF_UP).toDouble(),
            vat0Net = net0.setScale(2, RoundingMode.HALF_UP).toDouble(),
            totalGross = totalGross,
            totalNet = totalNet,
            totalTax = totalTax
        )
    }
}
