/*
 * Drives the statistics screen under Robolectric with three recorded sales and checks the figures
 * it shows for each time range. The payments are recorded on the started app before the content is
 * set, so the screen has them when it first composes. Clicking a range chip then has to change the
 * totals on screen, which the later checks depend on.
 */
package com.dalvaria.pos.ui.screens.stats

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.screens.StartedApp
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import java.util.Calendar
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h2400dp")
@LazyApplication(LazyLoad.ON)
class StatisticsScreenTest {
    /**
     * Order 0 makes this the outer rule, so the app is started before the compose rule sets up and
     * is torn down after it.
     */
    @get:Rule(order = 0) val started = StartedApp()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Takes the first match of each text, because several cards can show the same figure; it fails
     * only when a text is absent.
     */
    private fun shows(vararg texts: String) = texts.forEach { compose.onAllNodesWithText(it).onFirst().assertExists() }

    @Test
    fun salesOfTheRangeAreSplitByMethodWaiterHourItemAndTaxRate() {
        val app = started.app
        val pils = OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.0)
        // Pils is booked twice at 4.00 and Schnitzel once at the reduced rate: 2 × 4.00 + 14.50 =
        // 22.50, the amount of this table's payment.
        val table = Order(tableNumber = 3, items = listOf(pils.copy(quantity = 2), OrderItem(menuItemId = "m2", name = "Schnitzel", unitPrice = 14.5, taxRate = TaxRate.REDUCED_7)))
        val now = System.currentTimeMillis()
        app.recordCompletedPayment(table, PaymentTransaction(orderId = table.id, tableNumber = 3, amount = 22.5, tipAmount = 2.0, method = PaymentMethod.CASH, waiterName = "Kim", timestamp = now))
        val counter = Order(tableNumber = 0, items = listOf(OrderItem(menuItemId = "m3", name = "Cola", unitPrice = 3.5)))
        app.recordDirectSale(counter, PaymentTransaction(orderId = counter.id, tableNumber = 0, amount = 3.5, method = PaymentMethod.CARD_TERMINAL, waiterName = "Alex", timestamp = now))
        val old = Order(tableNumber = 0, items = listOf(pils))
        // Forty days back, so this sale counts under Gesamt but falls outside both today and
        // Monat.
        app.recordDirectSale(old, PaymentTransaction(orderId = old.id, tableNumber = 0, amount = 4.0, method = PaymentMethod.CASH, waiterName = "Kim", timestamp = now - 40L * 86_400_000))

        compose.setContent { DalvaRiaPOSTheme { StatisticsScreen() } }
        // The hour label comes from the same timestamp the sales carry, in the default time zone.
        // Today's receipts are 22.50 + 3.50 = 26.00, and 26.00 / 2 receipts gives the 13.00. Pils
        // 8.00 plus Cola 3.50 make 11.50 at the standard rate, with tax 11.50 × 19/119 ≈ 1.84. The
        // Schnitzel gives 14.50 × 7/107 ≈ 0.95.
        val hour = Calendar.getInstance().apply { timeInMillis = now }.get(Calendar.HOUR_OF_DAY)
        // Today: two receipts, 26 € with 2 € tip.
        shows("26,00 €", "13,00 €", "2,00 €", "Barzahlung", "Kartenterminal (EC/Kredit)", "Kim", "Alex",
            "%02d–%02d Uhr".format(hour, hour + 1), "2× Pils", "1× Schnitzel", "1× Cola",
            "11,50 € (USt 1,84 €)", "14,50 € (USt 0,95 €)")
        compose.onAllNodesWithText("22,50 €").assertCountEquals(2) // cash and Kim; that hour has 26 €
        compose.onNodeWithText("Gesamt").performClick()
        // Gesamt adds the old sale: 26 + 4 = 30 and 3× Pils. Standard-rate sales become 11.50 +
        // 4.00 = 15.50, with tax 15.50 × 19/119 ≈ 2.47.
        shows("30,00 €", "3× Pils", "15,50 € (USt 2,47 €)")
        compose.onNodeWithText("Monat").performClick()
        // Monat drops the forty-day-old sale again, so the figures return to today's 26 € and 2×
        // Pils.
        shows("26,00 €", "2× Pils")
    }
}
