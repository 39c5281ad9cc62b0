/*
 * Checks that FiscalReceiptBuilder splits a part payment across the order's VAT rates in
 * proportion to each rate's share. The per-rate amounts must still add up to the paid amount, with
 * the leftover cent placed on a single rate.
 */
package com.dalvaria.pos.compliance

import android.app.Application
import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.compliance.fiskaly.FiskalyPaymentType
import com.dalvaria.pos.compliance.fiskaly.FiskalyVatRate
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.TaxRate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FiscalReceiptBuilderTest {
    /** A part payment is split over the order's rates by their share; the rounding cent goes to one rate. */
    @Test
    fun partPaymentSplitsOverRatesAndStillBalances() {
        // One 10.00 item per TaxRate value, so each rate has an equal share of the order.
        val order = Order(tableNumber = 1, items = TaxRate.values().map {
            OrderItem(menuItemId = it.name, name = it.name, unitPrice = 10.0, taxRate = it)
        })
        // Only 10.00 is paid with no tip. In cents, 1000 split three equal ways is 333.33 each, so
        // two rates get 333 and NORMAL takes 334 to make the total 1000.
        val receipt = FiscalReceiptBuilder.build(order, 10.0, 0.0, PaymentMethod.TAP_TO_PAY)
        receipt.validate()
        assertEquals(
            mapOf(FiskalyVatRate.NORMAL to Cents(334), FiskalyVatRate.REDUCED_1 to Cents(333), FiskalyVatRate.NULL to Cents(333)),
            receipt.amountsPerVatRate.associate { it.vatRate to it.amount }
        )
        // TAP_TO_PAY is reported as a single NON_CASH payment entry.
        assertEquals(FiskalyPaymentType.NON_CASH, receipt.amountsPerPaymentType.single().paymentType)
    }
}
