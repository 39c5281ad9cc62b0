/*
 * Tests ReceiptFormatter.formatCompliantReceipt. It combines a payment, its order, an optional TSE
 * record and MerchantProfile data into VAT amounts, a QR payload and a plain-text receipt. The
 * test also checks that HospitalityReceipt wraps that text. A case without a TSE record must print
 * the failure notice and take VAT from the amount alone. TaxSettingsManager is tested for its
 * breakdown over items and for takeaway rate resolution.
 */
package com.dalvaria.pos.compliance

import android.app.Application
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The printed receipt (§ 6 KassenSichV), the hospitality receipt built on it, and the tax breakdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReceiptsTest {
    /**
     * MerchantProfile is global; clear what the first test sets.
     */
    @After
    fun resetProfile() {
        MerchantProfile.businessName = ""; MerchantProfile.businessAddress = ""; MerchantProfile.taxNumber = ""
    }

    /**
     * 5 × 4.76 = 23.80 at the default 19 % plus 10.70 at 7 % gives 34.50.
     */
    private val order = Order(tableNumber = 7, items = listOf(
        OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.76, quantity = 5),
        OrderItem(menuItemId = "m2", name = "Torte", unitPrice = 10.70, taxRate = TaxRate.REDUCED_7),
    ))

    @Test
    fun receiptCarriesTseDataVatBreakdownAndPaymentAndFeedsTheHospitalityReceipt() {
        MerchantProfile.businessName = "Bistro Am Markt"
        MerchantProfile.businessAddress = "Marktplatz 1, 10115 Berlin"
        MerchantProfile.taxNumber = "12/345/67890"
        // 34.50 plus a 1.50 tip makes 36.00. Of 40.00 received, 4.00 is returned.
        val tx = PaymentTransaction(orderId = order.id, tableNumber = 7, amount = 34.50, tipAmount = 1.50,
            method = PaymentMethod.CASH, cashReceived = 40.0, cashChange = 4.0, tseSignature = "SIG==")
        // clientSerialNumber "REG-7" is printed as the register serial, and the last positional
        // value becomes the QR payload.
        val tse = TseTransactionRecord("t1", 42, "client-1", "TSE-SERIAL-1", "BSI-K-TR-0000-2025", "Kassenbeleg-V1",
            "Beleg^34.50", 118, 1_700_000_000_000, 1_700_000_001_000, "ecdsa-plain-SHA384", "PUBKEY", "SIG==",
            "V0;client-1;Kassenbeleg-V1;...", clientSerialNumber = "REG-7")

        val r = ReceiptFormatter.formatCompliantReceipt(transaction = tx, order = order, tseRecord = tse)
        // 10.70 / 1.07 = 10.00 net, so VAT is 0.70. 23.80 / 1.19 = 20.00, so VAT is 3.80. Net
        // total 30.00. totalPaid includes the tip: 34.50 + 1.50 = 36.00.
        assertEquals(0.70, r.vat7Amount, 0.001)
        assertEquals(3.80, r.vat19Amount, 0.001)
        assertEquals(30.0, r.subtotalNet, 0.001)
        assertEquals(36.0, r.totalPaid, 0.001)
        assertEquals("V0;client-1;Kassenbeleg-V1;...", r.qrCodePayload)
        val text = r.plainTextReceipt
        // Line letters: A marks 19 % items and B marks 7 % items.
        for (line in listOf("Bistro Am Markt", "10115 Berlin", "St.-Nr.: 12/345/67890", "  5 x Pils", "23,80 € A",
                "10,70 € B", "A USt. 19 %:", "B USt. 7 %:", "Trinkgeld (nicht steuerbar):", "GESAMT:", "Barzahlung",
                "Rückgeld:", "REG-7", "TSE-SERIAL-1", "Signaturzähler:", "SIG==", "PUBKEY")) {
            assertTrue("$line in\n$text", text.contains(line))
        }
        // The TSE transaction number (42) ends the line.
        assertTrue(text.lines().any { it.startsWith("Transaktionsnr.:") && it.endsWith("42") })

        // Passes the receipt text, the payment time and amount, and the tip as a preformatted
        // string.
        val h = HospitalityReceipt.format(text, tx.timestamp, tx.amount, 40, "A. Gastgeber", "B. Gast", "Projekt", "1,50")
        assertTrue(h.startsWith("            BEWIRTUNGSBELEG"))
        assertTrue(h.contains(text.trimEnd()))
        for (line in listOf("A. Gastgeber", "B. Gast", "Projekt")) assertTrue(h.lines().contains(line))
        // Labels are padded so the amounts start in the same column: 16 + 15 and 13 + 18
        // characters both make 31. The total 36.00 is 34.50 plus the 1.50 tip.
        assertTrue(h.lines().contains("Rechnungsbetrag:" + " ".repeat(15) + "34,50 EUR"))
        assertTrue(h.lines().contains("Gesamtbetrag:" + " ".repeat(18) + "36,00 EUR"))
    }

    @Test
    fun receiptWithoutSignatureShowsTseFailure() {
        val tx = PaymentTransaction(orderId = "x", tableNumber = 0, amount = 11.90, method = PaymentMethod.CARD_TERMINAL)
        // No order and no TSE record, only a failure notice.
        val r = ReceiptFormatter.formatCompliantReceipt(transaction = tx, tseFailureNotice = "TSE nicht erreichbar")
        // Without a TSE record there is no QR payload.
        assertEquals("", r.qrCodePayload)
        assertTrue(r.plainTextReceipt.contains("*** TSE AUSGEFALLEN ***\nTSE nicht erreichbar"))
        // With no order, the whole amount is taken as 19 % gross: 11.90 / 1.19 = 10.00, leaving
        // 1.90.
        assertEquals(1.90, r.vat19Amount, 0.001)
    }

    @Test
    fun taxBreakdownUsesTheConfiguredRatesAndSkipsVoidedItems() {
        val m = TaxSettingsManager()
        // Default client id of a fresh TaxSettingsManager.
        assertEquals("ACME-POS-TERM-01", m.settings.value.bsiTseClientId)
        // The storno item (50.00) must be left out; the voucher adds 5.00 at the zero rate.
        val items = order.items + OrderItem(menuItemId = "m3", name = "Storno", unitPrice = 50.0, isStorno = true) +
            OrderItem(menuItemId = "m4", name = "Gutschein", unitPrice = 5.0, taxRate = TaxRate.ZERO)
        val b = m.calculateTaxBreakdown(items)
        // 23.80 + 10.70 + 5.00 = 39.50 gross; 3.80 + 0.70 = 4.50 tax.
        assertEquals(listOf(23.80, 20.0, 3.80, 10.70, 10.0, 0.70, 5.0, 39.50, 4.50),
            listOf(b.vat19Gross, b.vat19Net, b.vat19Tax, b.vat7Gross, b.vat7Net, b.vat7Tax, b.vat0Gross, b.totalGross, b.totalTax))
        // Takeaway turns food to the reduced rate; drinks stay at the regular rate.
        m.setTakeawayMode(true)
        assertEquals(TaxRate.REDUCED_7, m.resolveEffectiveTaxRate(isBeverage = false, baseRate = TaxRate.REGULAR_19))
        assertEquals(TaxRate.REGULAR_19, m.resolveEffectiveTaxRate(isBeverage = true, baseRate = TaxRate.REGULAR_19))
    }
}
