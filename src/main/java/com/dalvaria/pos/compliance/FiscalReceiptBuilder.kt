package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.compliance.fiskaly.FiscalReceipt
import com.dalvaria.pos.compliance.fiskaly.FiskalyPaymentType
import com.dalvaria.pos.compliance.fiskaly.FiskalyReceiptType
import com.dalvaria.pos.compliance.fiskaly.FiskalyVatRate
import com.dalvaria.pos.compliance.fiskaly.PaymentLine
import com.dalvaria.pos.compliance.fiskaly.ReceiptLine
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.TaxRate

/**
 * Baut aus einer Bestellung den Kassenbeleg für die TSE (`standard_v1.receipt`):
 * Bruttobetrag je Umsatzsteuersatz, Zahlart, Trinkgeld (nicht steuerbar, Satz NULL).
 */
object FiscalReceiptBuilder {

    /**
     * [grossCharged] (ohne Trinkgeld) wird im Verhältnis der Positionssummen auf die
     * Steuersätze der Bestellung verteilt; bezahlt ist [grossCharged] + [tipAmount].
     */
    fun build(order: Order, grossCharged: Double, tipAmount: Double, method: PaymentMethod): FiscalReceipt {
        val charged = Cents.of(grossCharged)
        val tip = Cents.of(tipAmount)
        val lines = allocate(charged, grossPerRate(order).filterValues { !it.isZero })
            .map { (rate, amount) -> ReceiptLine(rate, amount) }
            .toMutableList()
        if (!tip.isZero) lines += ReceiptLine(FiskalyVatRate.NULL, tip)
        return FiscalReceipt(
            receiptType = FiskalyReceiptType.RECEIPT,
            amountsPerVatRate = lines,
            amountsPerPaymentType = listOf(PaymentLine(paymentTypeOf(method), charged + tip))
        )
    }

    /** Brutto der nicht stornierten Positionen je Steuersatz. */
    fun grossPerRate(order: Order): Map<FiskalyVatRate, Cents> =
        order.activeItems.groupBy { vatRateOf(it.taxRate) }
            .mapValues { (_, items) -> Cents.of(items.sumOf { it.totalPrice }) }

    /**
     * Verteilt [total] anteilig auf [weights]; die Rundungsdifferenz geht an den größten Anteil,
     * damit die Zeilen genau [total] ergeben. Ohne Gewichte gilt der Regelsatz.
     */
    fun allocate(total: Cents, weights: Map<FiskalyVatRate, Cents>): Map<FiskalyVatRate, Cents> {
        val base = weights.values.sumOf { it.value }
        if (base == 0L) return mapOf(FiskalyVatRate.NORMAL to total)
        val split = weights.mapValues { Math.round(total.value.toDouble() * it.value.value / base) }.toMutableMap()
        val diff = total.value - split.values.sum()
        split.entries.maxByOrNull { it.value }?.let { split[it.key] = it.value + diff }
        return split.mapValues { Cents(it.value) }
    }

    fun vatRateOf(rate: TaxRate): FiskalyVatRate = when (rate) {
        TaxRate.REGULAR_19 -> FiskalyVatRate.NORMAL
        TaxRate.REDUCED_7 -> FiskalyVatRate.REDUCED_1
        TaxRate.ZERO -> FiskalyVatRate.NULL
    }

    fun paymentTypeOf(method: PaymentMethod): FiskalyPaymentType =
        if (method == PaymentMethod.CASH) FiskalyPaymentType.CASH else FiskalyPaymentType.NON_CASH
}
