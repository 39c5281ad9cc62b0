package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import kotlinx.coroutines.launch

// Direct-sale screen: keypad amount entry, adding free-priced items and taking payment.
@Composable
fun DirectSalePanel(modifier: Modifier = Modifier) {
    val app = LocalContext.current.applicationContext as DalvaRiaApp
    val cart = remember { mutableStateListOf<OrderItem>() }
    var amountCents by remember { mutableLongStateOf(0L) }
    var inputText by remember { mutableStateOf("") }
    var taxRate by remember { mutableStateOf(TaxRate.REGULAR_19) }
    var method by remember { mutableStateOf(PaymentMethod.CASH) }
    var givenCents by remember { mutableLongStateOf(0L) }
    var enteringGiven by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var done by remember { mutableStateOf<PaymentTransaction?>(null) }
    val scope = rememberCoroutineScope()

    // Keypad input goes to the tendered amount while it is being entered, otherwise to the item amount.
    fun handleKey(key: String) {
        error = null
        var v = if (enteringGiven) givenCents else amountCents
        // Values stay below 100,000,000 cents: "00" applies only below 1,000,000 and a digit only
        // below 10,000,000, so further presses are ignored. Example: 1234 then "00" gives 123400.
        when (key) {
            "C" -> v = 0L
            "<" -> v /= 10
            "00" -> if (v < 1_000_000L) v *= 100
            else -> if (v < 10_000_000L) v = v * 10 + key.toLong()
        }
        if (enteringGiven) givenCents = v else amountCents = v
    }

    fun addItem() {
        if (amountCents <= 0) return
        val name = inputText.trim().ifBlank {
            when (taxRate) {
                TaxRate.REDUCED_7 -> "Speisen"
                TaxRate.REGULAR_19 -> "Getränke"
                else -> "Sonstiges"
            }
        }
        cart.add(
            OrderItem(
                productId = "direct-${taxRate.name}",
                name = name,
                unitPrice = amountCents / 100.0,
                taxRate = taxRate,
                station = if (taxRate == TaxRate.REGULAR_19) Station.BAR else Station.KITCHEN
            )
        )
        amountCents = 0L
        inputText = ""
    }

    fun pay() {
        // A still pending amount is added as a final line item.
        if (amountCents > 0) addItem()
        // Each line total is rounded to whole cents before summing, so floating-point fractions do
        // not add up; 2.50 becomes 250.
        val total = cart.sumOf { Math.round(it.totalPrice * 100.0) }
        if (total <= 0L) return
        busy = true
        error = null
        scope.launch {
            val waiter = app.sessionManager.currentWaiter.value
            val order = Order(
                tableNumber = 0,
                waiterId = waiter.id,
                waiterName = waiter.name,
                items = cart.toList()
            )
            // Non-cash methods pass 0.0 as the tendered amount.
            val tendered = if (method == PaymentMethod.CASH) {
                // If no tendered amount entered, assume exact cash.
                if (givenCents > 0L) givenCents / 100.0 else total / 100.0
            } else 0.0

            val result = app.paymentProcessor.executePayment(
                order = order,
                paymentMethod = method,
                totalAmount = total / 100.0,
                givenAmount = tendered,
                waiterName = waiter.name,
                waiterId = waiter.id
            )

            if (result.isSuccess) {
                app.recordDirectSale(order, result.transaction)
                app.onPaymentCompleted(result)
                done = result.transaction
                // The cart and tendered amount are reset only on success; after a failure they
                // stay, so the payment can be retried.
                cart.clear()
                givenCents = 0L
                enteringGiven = false
            } else {
                error = result.errorMessage ?: "Zahlung fehlgeschlagen"
            }
            // Runs after both outcomes so the panel always leaves the busy state.
            busy = false
        }
    }
}
