/*
 * Runs a direct sale at the till: a keypad builds cent amounts, Add turns them into order lines,
 * and Pay books the cart through the app's payment processor. DirectSalePanel remembers every
 * state holder once and passes the holders, not their values, to the small helpers below. The
 * helpers read and write those holders, so any change recomposes the panel. One boolean holder,
 * enteringGiven, decides whether keypad input fills the item amount or the cash handed over.
 * Paying first books any amount still on the pad as a line, then charges the rounded cent sum of
 * the cart, and keeps the cart intact on failure so the sale can be retried.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.components.HospitalityReceiptButton
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Direct-sale screen: keypad amount entry, adding free-priced items and taking payment.
@Composable
fun DirectSalePanel(modifier: Modifier = Modifier) {
    // The cast requires the application object to be a DalvaRiaApp; any other application class
    // throws ClassCastException here.
    val app = LocalContext.current.applicationContext as DalvaRiaApp
    // All holders below are remembered for the panel's lifetime, so lambdas remembered once
    // further down keep pointing at the live holders.
    val cart = remember { mutableStateListOf<OrderItem>() }
    val amountState = remember { mutableLongStateOf(0L) }
    var amountCents by amountState
    val inputState = remember { mutableStateOf("") }
    val taxRateState = remember { mutableStateOf(TaxRate.REGULAR_19) }
    val methodState = remember { mutableStateOf(PaymentMethod.CASH) }
    var method by methodState
    val givenState = remember { mutableLongStateOf(0L) }
    var givenCents by givenState
    val enteringGivenState = remember { mutableStateOf(false) }
    var enteringGiven by enteringGivenState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val doneState = remember { mutableStateOf<PaymentTransaction?>(null) }
    var done by doneState
    val scope = rememberCoroutineScope()
    // While true, PayColumn keeps the pay button disabled.
    val blocked = remember { mutableStateOf(false) }
    val nameDialog = remember { mutableStateOf(false) }
    // Holds the printer or receipt message shown in the paid section; null hides it.
    val receiptText = remember { mutableStateOf<String?>(null) }

    fun pay() {
        // A still pending amount is added as a final line item.
        if (amountCents > 0) addItem(cart, amountState, inputState, taxRateState)
        // Each line is rounded to whole cents before summing, so the booked total matches the
        // per-line prices shown. For example, lines of 3.5 and 1.25 give 350 + 125 = 475.
        val total = cart.sumOf { Math.round(it.totalPrice * 100.0) }
        // An empty cart with nothing on the pad gives 0, and then nothing is booked and busy stays
        // false.
        if (total <= 0L) return
        busy = true
        error = null
        // A snapshot of the lines being paid; the success branch uses it to tell paid lines from
        // lines added while booking.
        val paidItems = cart.toList()
        scope.launch {
            // The waiter is read inside the coroutine, at booking time, and their id and name go
            // both on the order and on the payment.
            val waiter = app.sessionManager.currentWaiter.value
            // Table number 0 is used for every direct sale made here.
            val order = Order(
                tableNumber = 0,
                waiterId = waiter.id,
                waiterName = waiter.name,
                items = paidItems
            )
            // Card and Tap to Pay pass 0.0 as cash given. Cash with 2000 given cents and a 1250
            // total passes 20.0 and a charge of 12.5.
            val tendered = if (method == PaymentMethod.CASH) {
                // If no tendered amount entered, assume exact cash.
                if (givenCents > 0L) givenCents / 100.0 else total / 100.0
            } else 0.0

            val result = app.paymentProcessor.executePayment(
                order = order,
                paymentMethod = method,
                chargeAmount = total / 100.0,
                cashGiven = tendered,
                waiterName = waiter.name,
                waiterId = waiter.id
            )

            if (result.isSuccess) {
                // The sale is recorded and completion is reported only after a successful result,
                // and in that order.
                app.recordDirectSale(order, result.transaction)
                app.onPaymentCompleted(result)
                // Setting done shows the paid section below the pay button.
                done = result.transaction
                // The club receipt prints by itself unless the setting "club.beleg_auto_druck" is off.
                receiptText.value = if (app.getAutoPrintReceipt()) app.printReceiptForTransaction(result.transaction) else null
                // The paid items and tendered amount are removed only on success; after a failure they
                // stay, so the payment can be retried. Items added while booking stay in the cart.
                cart.removeAll { item -> paidItems.any { it === item } }
                givenCents = 0L
                enteringGiven = false
            } else {
                // The fallback text is used when the processor gives no message.
                error = result.errorMessage ?: "Zahlung fehlgeschlagen"
            }
            // Reached on both branches, so the pay button re-enables after success and after
            // failure.
            busy = false
        }
    }

    // The same per-line cent rounding as in pay(), for display only; it leaves out the amount
    // still on the pad.
    val itemsTotal = cart.sumOf { Math.round(it.totalPrice * 100.0) }
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Dimens.Medium),
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = lightSurface,
            border = BorderStroke(1.dp, lightSurfaceOutline),
        ) {
            // The card gets the cart total without the pad amount, while the pay area below adds
            // the pad amount in.
            DirectSaleAmountCard(cart, itemsTotal, enteringGivenState, givenState, amountState, taxRateState, nameDialog, inputState)
        }

        // ── The key pad. ──────────────────────────────────────────────
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Row-major keypad layout: row i, column j reads keys[i * 3 + j], so i = 3, j = 0
            // gives index 9, the "C" key.
            val keys = listOf("7", "8", "9", "4", "5", "6", "1", "2", "3", "C", "0", "00")
            for (i in 0..3) {
                Row(
                    Modifier,
                    Arrangement.spacedBy(6.dp),
                    Alignment.Top
                ) {
                    for (j in 0..2) {
                        val k = keys[i * 3 + j]
                        Button(
                            onClick = remember(k) { { keyPressed(k, errorState, enteringGivenState, amountState, givenState) } },
                            Modifier
                                .weight(1f)
                                .height(50.dp)
                                .testTag("direct_key_$k"),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = lightSurface, contentColor = textPrimary
                            ),
                            border = BorderStroke(1.dp, lightSurfaceOutline),
                        ) { KeyLabel(k) }
                    }
                }
            }
            Row(
                Modifier,
                Arrangement.spacedBy(6.dp),
                Alignment.Top
            ) {
                // The narrow button takes back the last digit of whichever amount the pad is filling.
                val onClear: () -> Unit = remember { { backspaceKey(errorState, enteringGivenState, amountState, givenState) } }
                OutlinedButton(
                    onClick = onClear,
                    Modifier
                        .weight(1f)
                        .height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    content = ComposableSingletonsDirectSalePanel.lambda30680742,
                )
                // While the tendered amount is typed the wide button takes it over; otherwise it adds the entered amount.
                if (isCashGiven(enteringGivenState)) {
                    // Remembered once, like the Add handler below, because the given-entry state is the same
                    // holder for the panel's lifetime.
                    val onToggle: () -> Unit = remember { { closeEditor(enteringGivenState) } }
                    Button(
                        onClick = onToggle,
                        Modifier
                            .weight(2f)
                            .height(52.dp),
                        shape = RoundedCornerShape(12.dp),
                        content = ComposableSingletonsDirectSalePanel.lambdaNeg873558483,
                    )
                } else {
                    // Add stays disabled until the entered amount is above zero, so this button
                    // never passes a zero or negative amount to addItemClick.
                    val canAdd = entryCents(amountState) > 0L
                    // Remembered without keys; the handler reads the current amount from the
                    // holder when it is clicked.
                    val onAdd: () -> Unit = remember { { addItemClick(cart, amountState, inputState, taxRateState) } }
                    Button(
                        onClick = onAdd,
                        Modifier
                            .weight(2f)
                            .height(52.dp)
                            .testTag("btn_direct_add"),
                        enabled = canAdd,
                        shape = RoundedCornerShape(12.dp),
                        content = ComposableSingletonsDirectSalePanel.lambda549505860,
                    )
                }
            }
            // Cash only: the pad switches to the amount the guest hands over.
            if (method == PaymentMethod.CASH && !enteringGiven) {
                OutlinedButton(
                    onClick = { enteringGivenState.setEditorOpen(true) },
                    modifier = Modifier.fillMaxWidth().testTag("btn_direct_given"),
                    content = ComposableSingletonsDirectSalePanel.lambda824239083,
                )
            }
        }

        // The summary gets both totals: with the pad amount for the change calculation and without
        // it for the item list.
        DirectSaleSummary(cart, itemsTotal + amountCents, itemsTotal, directSaleMethods(app), methodState, givenState, enteringGivenState)
        // The pay total includes the pad amount because pay() books it as a line first. For
        // example, 1000 in the cart plus 250 on the pad shows "Kassieren 12,50 €".
        PayColumn(itemsTotal + amountCents, scope, app, errorState, busyState, blocked, methodState, givenState, ::pay)
        // The paid section stays until the clear button sets done back to null.
        done?.let { tx ->
            PaddedBox {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    PaidText(tx)
                    ReceiptColumn(tx, receiptText)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        PrintButton(app, tx, receiptText)
                        ClearButton(doneState, receiptText)
                    }
                }
            }
        }
    }

    // The name dialog edits a copy, taken each time it opens; "Übernehmen" stores it as the next line's name.
    if (nameDialog.value) {
        // This remember sits inside the if, so closing the dialog drops the draft and cancelling
        // discards what was typed.
        val draft = remember { mutableStateOf(inputState.value) }
        // Tapping outside and Cancel both just close the dialog; only Confirm writes the draft
        // back.
        AlertDialog(
            onDismissRequest = { closeDialog(nameDialog) },
            confirmButton = { ConfirmButton(draft, inputState, nameDialog) },
            dismissButton = { CancelButton(nameDialog) },
            text = { DialogInput(draft, ComposableSingletonsDirectSalePanel.lambdaNeg588978186) },
        )
    }
}

/** Spacing between the panel's blocks. */
private object Dimens {
    /**
     * Used as the gap between the panel's main blocks.
     */
    val Medium = 12.dp
}

/** The payment methods offered; Tap to Pay only where the device offers it. */
internal fun directSaleMethods(app: DalvaRiaApp): List<Pair<PaymentMethod, String>> = listOfNotNull(
    PaymentMethod.CASH to "Bar",
    PaymentMethod.CARD_TERMINAL to "Karte",
    (PaymentMethod.TAP_TO_PAY to "Tap to Pay").takeIf { app.tapToPayOffered },
)

/** Cents as euros with a German decimal comma, e.g. 1250 gives "12,50 €". */
internal fun euro(cents: Long): String = String.format(Locale.GERMANY, "%.2f €", cents / 100.0)

/**
 * Reads the given-entry flag that handleKey, the amount card and the wide button all switch on.
 */
private fun isCashGiven(cashGiven: MutableState<Boolean>): Boolean = cashGiven.value

private fun entryCents(entry: MutableLongState): Long = entry.longValue

private fun selectRate(rateState: MutableState<TaxRate>, rate: TaxRate) {
    rateState.value = rate
}

private fun MutableState<TaxRate>.selectedTaxRate(): TaxRate = value

private fun MutableState<String>.itemName(): String = value

private fun MutableState<PaymentMethod>.paymentMethod(): PaymentMethod = value

private fun MutableLongState.receivedCents(): Long = longValue

/**
 * Used both for the given-entry flag and for the name dialog flag.
 */
private fun MutableState<Boolean>.setEditorOpen(open: Boolean) {
    value = open
}

/** "Zurücksetzen": no tendered amount (exact payment) and the pad back on the item amount. */
private fun clearReceived(editorOpen: MutableState<Boolean>, receivedState: MutableLongState) {
    // A given amount of 0 means exact cash: PayColumn then allows paying, and pay() tenders the
    // full total.
    receivedState.longValue = 0L
    editorOpen.setEditorOpen(false)
}

// Keypad input goes to the tendered amount while it is being entered, otherwise to the item amount.
private fun handleKey(
    errorState: MutableState<String?>,
    editorState: MutableState<Boolean>,
    typedCents: MutableLongState,
    receivedState: MutableLongState,
    key: String,
) {
    // These delegated locals write straight through to the holders passed in.
    var error by errorState
    val enteringGiven by editorState
    var givenCents by receivedState
    var amountCents by typedCents
    // Any key press clears a previous payment error message.
    error = null
    // Only the amount selected by the flag is edited; the other one is left as it is.
    var v = if (enteringGiven) givenCents else amountCents
    // "C" clears and "<" drops the last digit (1234 to 123). "00" shifts by two places only below
    // 1,000,000. A digit is appended only below 10,000,000, for example 1234 plus "5" gives 12345,
    // which is 123,45 €. These caps keep every result at or below 99,999,999 cents.
    when (key) {
        "C" -> v = 0L
        "<" -> v /= 10
        "00" -> if (v < 1_000_000L) v *= 100
        else -> if (v < 10_000_000L) v = v * 10 + key.toLong()
    }
    // Written back to the same target that was read, so the flag is assumed not to change in
    // between.
    if (enteringGiven) givenCents = v else amountCents = v
}

private fun addItem(
    items: SnapshotStateList<OrderItem>,
    typedCents: MutableLongState,
    nameState: MutableState<String>,
    categoryState: MutableState<TaxRate>,
) {
    val cart = items
    var amountCents by typedCents
    var inputText by nameState
    val taxRate by categoryState
    // Zero or negative amounts add nothing and leave the typed name in place.
    if (amountCents <= 0) return
    // A blank name falls back to a label chosen by tax rate, for example 350 cents at REDUCED_7
    // with no name gives a "Speisen" line of 3.5.
    val name = inputText.trim().ifBlank {
        when (taxRate) {
            TaxRate.REDUCED_7 -> "Speisen"
            TaxRate.REGULAR_19 -> "Getränke"
            else -> "Sonstiges"
        }
    }
    // The id encodes only the rate, so all direct lines at one rate share a menu id. 19 % lines go
    // to the bar station and every other rate goes to the kitchen.
    cart.add(
        OrderItem(
            menuItemId = "direct-${taxRate.name}",
            name = name,
            unitPrice = amountCents / 100.0,
            taxRate = taxRate,
            station = if (taxRate == TaxRate.REGULAR_19) Station.BAR else Station.KITCHEN
        )
    )
    // Amount and name are reset after each line, so a custom name applies to one line only.
    amountCents = 0L
    inputText = ""
}

private fun receiptMessage(state: MutableState<String?>): String? = state.value

private fun amountInput(state: MutableState<String>): String = state.value

private fun confirmButtonLabel(): @Composable RowScope.() -> Unit = ComposableSingletonsDirectSalePanel.lambdaNeg965959710

private fun cancelButtonLabel(): @Composable RowScope.() -> Unit = ComposableSingletonsDirectSalePanel.lambda1873245809

private fun clearButtonLabel(): @Composable RowScope.() -> Unit = ComposableSingletonsDirectSalePanel.lambdaNeg1550147653

private fun printButtonLabel(): @Composable RowScope.() -> Unit = ComposableSingletonsDirectSalePanel.lambda1895706423

// Lists the sale's items, each with its tax rate, price and a remove button,
// followed by the total row.
@Composable
internal fun DirectSaleItems(items: SnapshotStateList<OrderItem>, totalCents: Long) {
    // Each row shows the name with a rate label, where anything other than REDUCED_7 is labelled
    // "19 %", then the rounded line price and a remove button.
    Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
        items.forEachIndexed { index, item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    item.name + " (" + (if (item.taxRate == TaxRate.REDUCED_7) "7 %" else "19 %") + ")",
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    fontSize = 15.sp,
                )
                Text(
                    euro(Math.round(item.totalPrice * 100.0)),
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Keyed on the index, so after a removal each row's handler refers to its current
                // position.
                IconButton(onClick = remember<() -> Unit>(index) { { items.removeAt(index) } }) {
                    ComposableSingletonsDirectSalePanel.lambdaNeg189911613()
                }
            }
        }
        HorizontalDivider()
        Row(Modifier.padding(vertical = 6.dp)) {
            Text(
                "Summe",
                Modifier.weight(1f),
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                euro(totalCents),
                Modifier.testTag("direct_total"),
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

// One selectable chip per payment method; selecting a chip stores its method.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.PaymentMethodChips(
    methods: List<Pair<PaymentMethod, String>>,
    selectedMethod: MutableState<PaymentMethod>,
) {
    // Methods appear in list order, and the chip whose method equals the stored value shows as
    // selected.
    for ((method, label) in methods) {
        FilterChip(
            selected = selectedMethod.value == method,
            onClick = remember(method) { { selectedMethod.value = method } },
            label = { OptionLabel(label) },
        )
    }
}

/**
 * Shows what the keypad is filling. While cash is being given, the card shows the given amount and
 * hides the tax chips and name button. Otherwise it shows the typed amount, the 7 % and 19 % chips
 * and the name button. The header adds the line count and the cart sum, which leaves out the pad
 * amount; for example, two lines totalling 1250 show "2 Pos. · Summe 12,50 €".
 */
@Composable
private fun DirectSaleAmountCard(
    directCart: SnapshotStateList<*>,
    directSum: Long,
    cashGiven: MutableState<Boolean>,
    given: MutableLongState,
    entry: MutableLongState,
    rateState: MutableState<TaxRate>,
    nameDialog: MutableState<Boolean>,
    name: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row {
            Text(
                if (isCashGiven(cashGiven)) "Gegeben (bar)" else "Betrag eingeben",
                modifier = Modifier.weight(1f),
                color = textSecondary,
                fontSize = 14.sp,
            )
            // The summary is hidden while the cart is empty.
            if (directCart.isNotEmpty()) {
                Text(
                    "${directCart.size} Pos. \u00b7 Summe ${euro(directSum)}",
                    modifier = Modifier.testTag("direct_summary"),
                    color = tealPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // In cash mode the handed-over amount is shown, otherwise the typed entry.
        Text(
            euro(if (isCashGiven(cashGiven)) given.receivedCents() else entryCents(entry)),
            modifier = Modifier.align(Alignment.End).testTag("direct_amount"),
            color = textPrimary,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
        )
        // Rate and name only matter for the next added line, so they are hidden while the tendered
        // amount is typed.
        if (!isCashGiven(cashGiven)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for ((rate, label) in listOf(
                    TaxRate.REDUCED_7 to "Speisen 7 %",
                    TaxRate.REGULAR_19 to "Getränke 19 %",
                )) {
                    // Selecting a chip only stores the rate; it takes effect when addItem builds
                    // the next line.
                    FilterChip(
                        selected = rateState.selectedTaxRate() == rate,
                        onClick = { selectRate(rateState, rate) },
                        label = { labelText(label) },
                        modifier = Modifier.testTag("direct_rate_${rate.name}"),
                    )
                }
            }
            TextButton(
                onClick = { openNameEditor(nameDialog) },
                modifier = Modifier.testTag("btn_direct_name"),
            ) {
                // The label is built from both the name and the selected rate.
                NameLabel(name, rateState)
            }
        }
    }
}

// Small labels, keypad actions and the payment summary of the DirectSalePanel screen.

@Composable
fun labelText(label: String) {
    Text(label, fontSize = 14.sp)
}

/**
 * Setting the flag makes DirectSalePanel compose the name dialog on its next recomposition.
 */
fun openNameEditor(nameEditorOpen: MutableState<Boolean>) {
    nameEditorOpen.setEditorOpen(true)
}

/**
 * Shows the name the next line will get. For any rate other than REDUCED_7 the fallback shown is
 * "Getränke", while addItem uses "Sonstiges" for rates other than 7 % and 19 %.
 */
@Composable
fun RowScope.NameLabel(
    nameInput: MutableState<String>,
    category: MutableState<TaxRate>,
) {
    val name = nameInput.itemName().ifBlank {
        if (category.selectedTaxRate() == TaxRate.REDUCED_7) "Speisen" else "Getränke"
    }
    Text("Bezeichnung: $name (ändern)", fontSize = 14.sp)
}

/**
 * Routes a keypad label to handleKey, so "C" clears only the amount currently being entered.
 */
fun keyPressed(
    label: String,
    errorState: MutableState<String?>,
    editorOpen: MutableState<Boolean>,
    typedCents: MutableLongState,
    receivedCents: MutableLongState,
) {
    handleKey(errorState, editorOpen, typedCents, receivedCents, label)
}

@Composable
fun RowScope.KeyLabel(label: String) {
    Text(
        text = label,
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Sends "<" to handleKey, which drops the last digit of the active amount, for example 1234 (12,34
 * €) becomes 123 (1,23 €).
 */
fun backspaceKey(
    errorState: MutableState<String?>,
    editorOpen: MutableState<Boolean>,
    typedCents: MutableLongState,
    receivedCents: MutableLongState,
) {
    handleKey(errorState, editorOpen, typedCents, receivedCents, "<")
}

/**
 * Returns the pad to the item amount but keeps the given amount, unlike clearReceived, which also
 * zeroes it.
 */
fun closeEditor(editorOpen: MutableState<Boolean>) {
    editorOpen.setEditorOpen(false)
}

/**
 * The Add button is only enabled above zero, and addItem also returns early on zero or less.
 */
fun addItemClick(
    items: SnapshotStateList<OrderItem>,
    typedCents: MutableLongState,
    nameInput: MutableState<String>,
    category: MutableState<TaxRate>,
) {
    addItem(items, typedCents, nameInput, category)
}

/**
 * Lists the cart when it is not empty, then the method chips, then for cash the change line.
 * Change is given minus the total including the pad amount, floored at 0. For example, 2000 given
 * against 1250 shows "Gegeben 20,00 € · Rückgeld 7,50 €", and 1000 given shows a change of 0,00 €.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.DirectSaleSummary(
    items: SnapshotStateList<OrderItem>,
    cents: Long,
    itemsTotalCents: Long,
    methods: List<Pair<PaymentMethod, String>>,
    payment: MutableState<PaymentMethod>,
    receivedCents: MutableLongState,
    editorOpen: MutableState<Boolean>,
) {
    if (items.isNotEmpty()) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = lightSurface,
            border = BorderStroke(1.dp, lightSurfaceOutline),
        ) {
            DirectSaleItems(items, itemsTotalCents)
        }
    }
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        PaymentMethodChips(methods, payment)
    }
    // The cash line is hidden when nothing is due.
    if (payment.paymentMethod() == PaymentMethod.CASH && cents > 0) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (receivedCents.receivedCents() > 0) {
                    "Gegeben ${euro(receivedCents.receivedCents())} · Rückgeld ${
                        euro((receivedCents.receivedCents() - cents).coerceAtLeast(0))
                    }"
                } else {
                    "Gegeben: passend"
                },
                modifier = Modifier.weight(1f),
                color = textPrimary,
                fontSize = 15.sp,
            )
            // Resets to exact cash payment and leaves given entry.
            TextButton(onClick = {
                clearReceived(editorOpen, receivedCents)
            }) { Text("Zurücksetzen") }
        }
    }
}

/** Label of an option button above the pay area. */
@Composable
private fun OptionLabel(label: String) {
    Text(label, fontSize = 15.sp)
}

/** Blocks paying and clears the tendered amount. */
private fun blockSale(blocked: MutableState<Boolean>, tendered: MutableLongState) {
    blocked.value = true
    tendered.longValue = 0L
}

/** Status message and pay button of the direct sale. */
@Composable
private fun PayColumn(
    total: Long,
    scope: CoroutineScope,
    app: DalvaRiaApp,
    status: MutableState<String?>,
    paying: MutableState<Boolean>,
    blocked: MutableState<Boolean>,
    method: MutableState<PaymentMethod>,
    tendered: MutableLongState,
    pay: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The error set by pay() is shown above the button until the next key press or payment
        // attempt clears it.
        status.value?.let { StatusMessage(it, true) }
        // Cash needs either no tendered amount or at least the total
        val enabled = !paying.value && total > 0L && !blocked.value &&
            (method.value != PaymentMethod.CASH || tendered.longValue == 0L || tendered.longValue >= total)
        // Enabled only when not booking, something is due and not blocked. For cash the given
        // amount must be 0 (exact) or at least the total: with a total of 1250, a given amount of
        // 1000 disables the button and 2000 enables it.
        Button(
            onClick = remember(scope, app) { { pay() } },
            modifier = Modifier.fillMaxWidth().height(56.dp).testTag("btn_direct_pay"),
            enabled = enabled,
            shape = RoundedCornerShape(12.dp),
        ) {
            // While booking, the label replaces the amount, so a double tap cannot book twice
            // through the button.
            Text(
                if (paying.value) "Wird gebucht \u2026" else "Kassieren " + euro(total),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

/** Full-width box with padding around the given content. */
@Composable
private fun PaddedBox(content: @Composable () -> Unit) {
    // Wraps the paid section shown after a successful payment.
    Box(Modifier.fillMaxWidth().padding(12.dp)) {
        content()
    }
}

/** Closes the input dialog. */
private fun closeDialog(dialogOpen: MutableState<Boolean>) {
    // Used on dismiss, so tapping outside the dialog closes it without storing the draft.
    dialogOpen.value = false
}

/** Single-line input of the dialog, limited to 40 characters. */
@Composable
private fun DialogInput(input: MutableState<String>, label: @Composable () -> Unit) {
    // Input longer than 40 characters, such as a 50-character paste, is cut to its first 40.
    OutlinedTextField(
        value = input.value,
        onValueChange = remember<(String) -> Unit> { { input.value = it.take(40) } },
        modifier = Modifier.fillMaxWidth(),
        label = label,
        placeholder = ComposableSingletonsDirectSalePanel.lambda1893133969,
        singleLine = true,
    )
}

// The confirm, cancel, clear and print buttons of DirectSalePanel, and the receipt section
// shown after payment.

@Composable
private fun ConfirmButton(
    input: MutableState<String>,
    amountText: MutableState<String>,
    dialogVisible: MutableState<Boolean>,
) {
    // Stores the trimmed draft in the state passed as amountText; the panel passes its name holder
    // there, so this sets the next line's name.
    Button(
        onClick = {
            amountText.value = amountInput(input).trim()
            dialogVisible.value = false
        },
        content = confirmButtonLabel(),
    )
}

@Composable
private fun CancelButton(dialogVisible: MutableState<Boolean>) {
    // Closes without touching the name, so the draft is discarded.
    TextButton(
        onClick = { dialogVisible.value = false },
        content = cancelButtonLabel(),
    )
}

/**
 * With both set to null, the paid section and any receipt message disappear.
 */
private fun clearPaymentDetails(transaction: MutableState<PaymentTransaction?>, receiptText: MutableState<String?>) {
    transaction.value = null
    receiptText.value = null
}

@Composable
internal fun PaidText(transaction: PaymentTransaction) {
    // Rounded to cents before formatting, for example 12.5 shows "Bezahlt: 12,50 €".
    Text("Bezahlt: ${euro(Math.round(transaction.totalCharged * 100.0))}")
}

@Composable
internal fun ReceiptColumn(transaction: PaymentTransaction, receiptText: MutableState<String?>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Change below half a cent is treated as none
        if (transaction.method == PaymentMethod.CASH && transaction.cashChange > 0.004) {
            // For example, change of 7.5 rounds to 750 cents and shows "Rückgeld: 7,50 €".
            Text(
                "Rückgeld: ${euro(Math.round(transaction.cashChange * 100.0))}",
                color = textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text("Beleg ist TSE-signiert gespeichert (Belege).", color = textSecondary)
        // Shows the auto-print, reprint or hospitality-receipt message, whichever wrote last.
        receiptMessage(receiptText)?.let { Text(it, color = textPrimary) }
        // The button reports its outcome through the same receipt message holder.
        HospitalityReceiptButton(tx = transaction, onInfo = { receiptText.value = it })
    }
}

@Composable
internal fun ClearButton(transaction: MutableState<PaymentTransaction?>, receiptText: MutableState<String?>) {
    // Only hides the paid section; the cart and given amount were already reset on success.
    Button(
        onClick = { clearPaymentDetails(transaction, receiptText) },
        content = clearButtonLabel(),
    )
}

@Composable
internal fun PrintButton(app: DalvaRiaApp, transaction: PaymentTransaction, receiptText: MutableState<String?>) {
    // Reprints on demand and replaces the shown receipt message with the printer's result.
    OutlinedButton(
        onClick = { receiptText.value = app.printReceiptForTransaction(transaction) },
        content = printButtonLabel(),
    )
}
