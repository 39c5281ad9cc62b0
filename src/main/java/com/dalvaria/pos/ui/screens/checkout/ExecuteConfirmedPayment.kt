/*
 * Runs a confirmed payment through the PaymentProcessor, then records it in the app and resets the
 * checkout screen's shared state. It works out the cash tendered and, in split mode, which items
 * are paid: the picked ids under CUSTOM_ITEMS or the items on the chosen seat under BY_SEAT. On
 * failure it shows the error and stops. On success it settles either the partial split or the
 * whole order, notifies the app and clears the inputs.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.payment.PaymentProcessor

/**
 * Führt die eigentliche PaymentProcessor-Verarbeitung nach Bestätigung durch,
 * inkl. Split-Behandlung (by seat oder custom items).
 */
internal suspend fun executeConfirmedPayment(
    app: DalvaRiaApp,
    totalWithTip: Double,
    givenCash: Double,
    activeItems: List<OrderItem>,
    paymentProcessor: PaymentProcessor,
    activeOrder: Order,
    baseAmountToPay: Double,
    tipAmount: Double,
    selectedPaymentMethod: MutableState<PaymentMethod>,
    givenCashInput: MutableState<String>,
    isSplitModeActive: MutableState<Boolean>,
    selectedSplitMethod: MutableState<CheckoutPaymentMode>,
    selectedItemIdsForPartialPay: MutableState<Set<String>>,
    selectedSeatForPayment: MutableIntState,
    paymentErrorMessage: MutableState<String>,
    isProcessingPayment: MutableState<Boolean>,
    selectedTableNumber: MutableIntState,
    completedTransactionFeedback: MutableState<PaymentTransaction?>,
    tipFixed: MutableState<Double?>
) {
    val user = app.sessionManager.currentWaiter.value
    // A blank cash field counts as exact payment of the tipped total, and non-cash methods tender
    // 0.0. For example, CASH with an empty input and a total of 24.80 tenders 24.80.
    val cashTendered = if (selectedPaymentMethod.value == PaymentMethod.CASH) {
        if (givenCashInput.value.isNotBlank()) givenCash else totalWithTip
    } else 0.0

    // Null means no split is in effect and the whole order is charged. A non-null list, even an
    // empty one, marks a partial split payment.
    val activeItemsToPay = if (isSplitModeActive.value && selectedSplitMethod.value == CheckoutPaymentMode.CUSTOM_ITEMS) {
        activeItems.filter { selectedItemIdsForPartialPay.value.contains(it.id) }
    } else if (isSplitModeActive.value && selectedSplitMethod.value == CheckoutPaymentMode.BY_SEAT) {
        activeItems.filter { it.seatNumber == selectedSeatForPayment.intValue }
    } else null

    // Split payments send a copy of the order that holds only the chosen items. The charged amount
    // is always baseAmountToPay as the caller passed it.
    val result = paymentProcessor.executePayment(
        order = if (activeItemsToPay != null) activeOrder.copy(items = activeItemsToPay) else activeOrder,
        paymentMethod = selectedPaymentMethod.value, chargeAmount = baseAmountToPay,
        tipAmount = tipAmount, cashGiven = cashTendered,
        waiterName = user.name, waiterId = user.id,
    )
    // On failure the item selection, cash input and tip stay unchanged, so the same payment can be
    // tried again.
    if (!result.isSuccess) {
        paymentErrorMessage.value = result.errorMessage ?: "Zahlung fehlgeschlagen"
        isProcessingPayment.value = false
        return
    }

    val transaction = result.transaction
    // The same null check picks the settlement. A split settles only those items against the
    // selected table number and then clears the item selection.
    if (activeItemsToPay != null) {
        app.settlePartialSplitPayment(selectedTableNumber.intValue, transaction, activeItemsToPay)
        selectedItemIdsForPartialPay.value = emptySet()
    } else {
        app.recordCompletedPayment(activeOrder, transaction)
    }

    app.onPaymentCompleted(result)
    completedTransactionFeedback.value = transaction
    // Clearing the fixed tip and the cash input readies the screen for the next payment.
    tipFixed.value = null
    givenCashInput.value = ""
    isProcessingPayment.value = false
}
