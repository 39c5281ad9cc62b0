/*
 * Lets staff settle one order in several payments from a single dialog. The chosen split mode and
 * its inputs (a guest count or a typed partial amount) become a list of SplitPart entries, which
 * are listed on the left. The active part is shown on the right with an optional tip and a choice
 * of payment method. The pay button launches a coroutine that passes that part and the dialog's
 * state holders to paySplitPart, which writes back feedback text, the paid set and the next active
 * part. While a payment runs, dismissing the dialog, the close button and the pay button are all
 * blocked.
 */
package com.dalvaria.pos.ui.screens.split

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Contactless
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.SplitPart
import com.dalvaria.pos.data.model.SplitType
import com.dalvaria.pos.ui.theme.AmberContainer
import com.dalvaria.pos.ui.theme.emeraldSuccess
import com.dalvaria.pos.ui.theme.LightBackground
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.lightSurfaceVariant
import com.dalvaria.pos.ui.theme.OnAmberContainer
import com.dalvaria.pos.ui.theme.OnTealPrimary
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.tealPrimaryContainer
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import com.dalvaria.pos.ui.theme.textTertiary
import kotlinx.coroutines.launch

@Composable
fun SplitBillDialog(
    order: Order,
    onDismiss: () -> Unit,
    onPaymentSuccess: (PaymentTransaction) -> Unit
) {
    // The split engine and payment processor come from the application instance, not from
    // parameters. The same app object is read again further down for tapToPayOffered when the
    // method cards are built.
    val app = DalvaRiaApp.instance
    val splitPaymentEngine = app.splitPaymentEngine
    val paymentProcessor = app.paymentProcessor
    // Coroutines launched from this scope are cancelled when the dialog leaves composition. The
    // 3000 ms status timer in the pay button therefore stops if the dialog is closed meanwhile.
    val scope = rememberCoroutineScope()

    var splitType by remember { mutableStateOf(SplitType.EQUAL) }
    // Starts at 2. The minus button keeps the count at 2 or more and the plus button caps it at
    // 12, so an equal split always has between 2 and 12 parts to request.
    var guestCount by remember { mutableIntStateOf(2) }
    // Kept as raw text and parsed only when the plan is built. The field's filter limits it to
    // digits and dots, at most 8 characters.
    var customAmount by remember { mutableStateOf("") }
    // The method, tip, processing flag, paid set and active index are each kept as a state object
    // beside the delegated var. paySplitPart receives the objects themselves, so whatever it
    // writes into them triggers recomposition here.
    val paymentMethodState = remember { mutableStateOf(PaymentMethod.CARD_TERMINAL) }
    var paymentMethod by paymentMethodState
    // The chips compare this with == against their own literal values. That is exact because only
    // those literals are ever assigned, never a computed percentage.
    val tipPercentState = remember { mutableDoubleStateOf(0.0) } // 0.0, 5.0, 10.0, 15.0
    var tipPercent by tipPercentState
    val isProcessingState = remember { mutableStateOf(false) }
    var isProcessing by isProcessingState
    // Non-null shows the animated status line above the pay button; null hides it again.
    var paymentSuccessMessage by remember { mutableStateOf<String?>(null) }
    // Not read during composition. paySplitPart fills it, and the coroutine copies it into
    // paymentSuccessMessage once the call returns.
    val paymentFeedback = remember { mutableStateOf("") }
    // Keyed on splitType and guestCount, so switching mode or changing the guest count starts a
    // fresh empty set, and earlier paid marks are no longer shown. Typing a new custom amount does
    // not reset it, because customAmount is not a key.
    val paidPartIndexesState = remember(splitType, guestCount) { mutableStateOf(setOf<Int>()) }
    var paidPartIndexes by paidPartIndexesState

    // Generiere Aufteilungsplan
    val parts = remember(splitType, guestCount, order, customAmount) {
        // The plan is rebuilt whenever mode, guest count, order or typed amount changes, including
        // on every keystroke in the amount field. The when is used as a value, so a new SplitType
        // constant will not compile until it gets a branch here. BY_ITEM currently yields the same
        // parts as BY_SEAT.
        when (splitType) {
            SplitType.EQUAL -> splitPaymentEngine.splitEqually(order, guestCount).parts
            SplitType.BY_SEAT -> splitPaymentEngine.splitBySeat(order).parts
            SplitType.BY_ITEM -> splitPaymentEngine.splitBySeat(order).parts // Fallback
            SplitType.CUSTOM_AMOUNT -> {
                // Example with a 50.00 total: text "20" gives parts 20.00 and 30.00, and "80" is
                // capped at 50.00, leaving a rest of 0.00. Empty text, or text that does not parse
                // such as "1.2.3", falls back to half, giving 25.00 and 25.00. The rest is floored
                // at zero.
                val amt = (customAmount.toDoubleOrNull() ?: (order.totalAmount / 2.0)).coerceAtMost(order.totalAmount)
                listOf(
                    SplitPart(1, "Teilzahlung", calculatedAmount = amt),
                    SplitPart(2, "Restbetrag", calculatedAmount = (order.totalAmount - amt).coerceAtLeast(0.0))
                )
            }
        }
    }

    // Not reset when the plan changes. If it points past the end, for example 3 after going from
    // four guests to two, getOrNull yields null and currentPart falls back to the first part.
    val activeGuestPartIndexState = remember { mutableIntStateOf(0) }
    var activeGuestPartIndex by activeGuestPartIndexState
    // Null only when parts is empty, in which case the pay button stays disabled and the checkout
    // shows 0,00 € for "Gast".
    val currentPart = parts.getOrNull(activeGuestPartIndex) ?: parts.firstOrNull()

    // Outside taps and back presses close the dialog only while no payment is running.
    // usePlatformDefaultWidth = false lets the Surface's own width rules below take effect instead
    // of the platform dialog width.
    Dialog(
        onDismissRequest = { if (!isProcessing) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The Surface takes 92% of the window width but at most 820 dp, and 90% of the height. The
        // border uses the same 24 dp shape as the clip, so outline and corners line up.
        Surface(
            modifier = Modifier
                .widthIn(max = 820.dp)
                .fillMaxWidth(0.92f)
                .fillMaxHeight(0.9f)
                .clip(RoundedCornerShape(24.dp))
                .border(1.dp, lightSurfaceOutline, RoundedCornerShape(24.dp)),
            color = LightBackground
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp)
            ) {
                // Dialog Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .size(46.dp)
                                .background(tealPrimaryContainer, RoundedCornerShape(12.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Default.CallSplit,
                                contentDescription = "Split Bill",
                                tint = tealPrimary
                            )
                        }
                        Spacer(Modifier.width(16.dp))
                        Column {
                            Text("Rechnung aufteilen – Tisch ${order.tableNumber}", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = textPrimary)
                            // Amounts use the German locale with no grouping, so 1234.5 shows as
                            // "1234,50". The item count comes from activeItems, not from all items
                            // of the order.
                            Text("Gesamtbetrag: ${String.format(java.util.Locale.GERMANY, "%.2f", order.totalAmount)} € • ${order.activeItems.size} Positionen", style = MaterialTheme.typography.bodyMedium, color = tealPrimary, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    // Disabled during processing, matching the guard in onDismissRequest, so a
                    // running payment cannot be abandoned from the header either.
                    IconButton(onClick = onDismiss, enabled = !isProcessing, modifier = Modifier.testTag("close_split_dialog")) {
                        ComposableSingletonsSplitBillDialog.lambda1327229638()
                    }
                }

                Spacer(Modifier.height(16.dp))
                HorizontalDivider(color = lightSurfaceOutline)
                Spacer(Modifier.height(16.dp))

                // Split Type Selector
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(lightSurface, RoundedCornerShape(14.dp))
                        .border(1.dp, lightSurfaceOutline, RoundedCornerShape(14.dp))
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Builds one equal-width tab per SplitType constant, in declaration order.
                    // Tapping a tab sets splitType, which rebuilds parts and, through its remember
                    // key, clears the paid set.
                    SplitType.values().forEach { type ->
                        val isSelected = splitType == type
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (isSelected) tealPrimary else Color.Transparent)
                                .clickable { splitType = type }
                                .padding(vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                type.label,
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                color = if (isSelected) OnTealPrimary else textSecondary
                            )
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // weight(1f) gives this row the height left after the header and the selector. The
                // left and right panels share the width 1.1 : 1.3, roughly 46% and 54%.
                Row(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // PLAN & CONFIGURATION (LEFT)
                    Column(
                        modifier = Modifier
                            .weight(1.1f)
                            .fillMaxHeight()
                            .background(lightSurface, RoundedCornerShape(18.dp))
                            .border(1.dp, lightSurfaceOutline, RoundedCornerShape(18.dp))
                            .padding(16.dp)
                    ) {
                        // Tab/Selector modifications (e.g. Guest counts for Equal split)
                        if (splitType == SplitType.EQUAL) {
                            // The guest counter appears only in the equal split. The other modes
                            // take their part count from the engine's seat split or from the fixed
                            // two custom parts.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(lightSurfaceVariant, RoundedCornerShape(12.dp))
                                    .border(1.dp, lightSurfaceOutline, RoundedCornerShape(12.dp))
                                    .padding(12.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "Anzahl Gäste:",
                                    style = MaterialTheme.typography.titleSmall,
                                    fontWeight = FontWeight.SemiBold,
                                    color = textPrimary
                                )
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Disabled at 2, and the click checks the bound as well, so
                                    // the count cannot drop below two.
                                    IconButton(
                                        onClick = { if (guestCount > 2) guestCount-- },
                                        enabled = guestCount > 2,
                                        content = ComposableSingletonsSplitBillDialog.lambda13357271
                                    )
                                    Text(
                                        text = "$guestCount Personen",
                                        style = MaterialTheme.typography.titleMedium,
                                        color = textPrimary,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier.padding(horizontal = 8.dp)
                                    )
                                    // This button stays enabled at 12, but the click changes
                                    // nothing there, so the count never exceeds 12.
                                    IconButton(
                                        onClick = { if (guestCount < 12) guestCount++ },
                                        content = ComposableSingletonsSplitBillDialog.lambda2019912434
                                    )
                                }
                            }
                            Spacer(Modifier.height(12.dp))
                        }
                        // The first part's amount; the second part is the rest of the bill.
                        if (splitType == SplitType.CUSTOM_AMOUNT) {
                            // Each edit is normalised: commas become dots, everything but digits
                            // and dots is dropped, and at most 8 characters remain. So "12,50 €"
                            // becomes "12.50", and a minus sign is removed, which keeps the parsed
                            // amount from ever being negative.
                            OutlinedTextField(
                                value = customAmount,
                                onValueChange = { raw -> customAmount = raw.replace(',', '.').filter { it.isDigit() || it == '.' }.take(8) },
                                label = { Text("Teilbetrag (€)") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth().testTag("split_custom_amount")
                            )
                            Spacer(Modifier.height(12.dp))
                        }

                        // The heading shows parts.size, for example 2 in custom mode or the guest
                        // count in equal mode.
                        Text(
                            text = "Teilbeträge (${parts.size}):",
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                        Spacer(Modifier.height(8.dp))

                        // Parts selection
                        val partContent = SplitPartItemContent(parts, activeGuestPartIndexState)
                        // Each row is drawn by SplitPartItem from partContent, which holds the
                        // parts and the active-index state holder. Items are keyed by each part's
                        // partIndex through ItemKeyLookup, and LazyColumn requires those keys to
                        // be unique within the list.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(
                                parts.size,
                                key = ItemKeyLookup({ it.partIndex }, parts),
                                contentType = ItemContentTypeLookup(ItemsDefaultKey, parts)
                            ) { index -> with(partContent) { SplitPartItem(index) } }
                        }
                    }

                    // PAYMENT CHECKOUT PANEL (RIGHT)
                    Column(
                        modifier = Modifier
                            .weight(1.3f)
                            .fillMaxHeight()
                            .background(lightSurface, RoundedCornerShape(18.dp))
                            .border(1.dp, lightSurfaceOutline, RoundedCornerShape(18.dp))
                            .padding(20.dp),
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column {
                            val activePart = currentPart
                            // The tip is a share of the active part only, not of the whole order.
                            // Example: a 25.00 part with the 10% chip gives tipValue 2.50 and
                            // finalTotal 27.50, shown as "27,50 €". With no active part, both stay
                            // at zero.
                            val baseAmount = activePart?.calculatedAmount ?: 0.0
                            val tipValue = baseAmount * (tipPercent / 100.0)
                            val finalTotal = baseAmount + tipValue

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "Aktiver Zahler:",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = textSecondary
                                )
                                Text(
                                    text = activePart?.guestLabel ?: "Gast",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = tealPrimary,
                                    fontWeight = FontWeight.Bold
                                )
                            }

                            Spacer(Modifier.height(8.dp))

                            // Checkout box
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(14.dp),
                                colors = CardDefaults.cardColors(containerColor = lightSurfaceVariant),
                                border = BorderStroke(1.dp, lightSurfaceOutline)
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "${String.format(java.util.Locale.GERMANY, "%.2f", finalTotal)} €",
                                        style = MaterialTheme.typography.displayMedium,
                                        color = tealPrimary,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // Shown only for a positive tip, so the 0% chip hides it.
                                    // tipPercent.toInt() prints 10.0 as "10".
                                    if (tipValue > 0) {
                                        Text(
                                            text = "Inkl. ${String.format(java.util.Locale.GERMANY, "%.2f", tipValue)} € Trinkgeld (${tipPercent.toInt()}%)",
                                            style = MaterialTheme.typography.bodySmall,
                                            color = Color(0xFFD97706),
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                    Spacer(Modifier.height(4.dp))
                                    Text(
                                        text = "TSE-gesichert",
                                        color = textTertiary,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                            }

                            Spacer(Modifier.height(14.dp))

                            Text(
                                text = "Trinkgeld hinzufügen:",
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = textPrimary
                            )
                            Spacer(Modifier.height(6.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Each chip sets tipPercent directly, and the selected chip is the
                                // one whose value equals it exactly.
                                listOf(0.0 to "0%", 5.0 to "+5%", 10.0 to "+10%", 15.0 to "+15%").forEach { (v, label) ->
                                    val isSelected = tipPercent == v
                                    FilterChip(
                                        selected = isSelected,
                                        onClick = { tipPercent = v },
                                        label = { Text(label, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal) },
                                        colors = FilterChipDefaults.filterChipColors(
                                            selectedContainerColor = AmberContainer,
                                            selectedLabelColor = OnAmberContainer
                                        )
                                    )
                                }
                            }

                            Spacer(Modifier.height(14.dp))

                            Text(
                                text = "Zahlungsmethode:",
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = textPrimary
                            )
                            Spacer(Modifier.height(8.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Tap to Pay is dropped when app.tapToPayOffered is false, while
                                // terminal and cash always remain. The remaining cards share the
                                // row width equally through weight(1f).
                                val methodList = listOf(
                                    PaymentMethod.CARD_TERMINAL to "Terminal",
                                    PaymentMethod.CASH to "Bargeld",
                                    PaymentMethod.TAP_TO_PAY to "Tap to Pay"
                                ).filter { (m, _) ->
                                    !(m == PaymentMethod.TAP_TO_PAY && !app.tapToPayOffered)
                                }
                                methodList.forEach { (m, label) ->
                                    val isSelected = paymentMethod == m
                                    Card(
                                        modifier = Modifier
                                            .weight(1f)
                                            .clickable { paymentMethod = m },
                                        shape = RoundedCornerShape(12.dp),
                                        colors = CardDefaults.cardColors(
                                            containerColor = if (isSelected) tealPrimaryContainer else lightSurfaceVariant
                                        ),
                                        border = BorderStroke(
                                            if (isSelected) 2.dp else 1.dp,
                                            if (isSelected) tealPrimary else lightSurfaceOutline
                                        )
                                    ) {
                                        Column(
                                            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            // Picks the icon from the method and reuses the label
                                            // as its content description for accessibility.
                                            Icon(
                                                imageVector = when(m) {
                                                    PaymentMethod.CARD_TERMINAL -> androidx.compose.material.icons.Icons.Default.CreditCard
                                                    PaymentMethod.CASH -> androidx.compose.material.icons.Icons.Default.Payments
                                                    PaymentMethod.TAP_TO_PAY -> androidx.compose.material.icons.Icons.Default.Contactless
                                                },
                                                contentDescription = label,
                                                modifier = Modifier.size(24.dp),
                                                tint = if (isSelected) tealPrimary else textSecondary
                                            )
                                            Spacer(Modifier.height(4.dp))
                                            Text(text = label, style = MaterialTheme.typography.labelSmall, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal, color = if (isSelected) textPrimary else textSecondary)
                                        }
                                    }
                                }
                            }
                        }

                        // Success/error feedback and main Action button
                        AnimatedVisibility(visible = paymentSuccessMessage != null) {
                            // Shows the start message set by the button first, then the feedback
                            // returned by paySplitPart, which is hidden again after 3000 ms.
                            Text(
                                text = paymentSuccessMessage ?: "",
                                color = emeraldSuccess,
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.padding(vertical = 4.dp)
                            )
                        }

                        // The flag and start message are set before the coroutine starts, so the
                        // button disables and the spinner appears at once. The button is enabled
                        // only when nothing is processing, a part exists and that part's partIndex
                        // is not yet in the paid set.
                        Button(
                            onClick = {
                                isProcessing = true
                                paymentSuccessMessage = "TSE-Transaktion wird gestartet & autorisiert..."
                                scope.launch {
                                    // The part paid is the active one at the moment of the click.
                                    // parts and onPaymentSuccess are forwarded so paySplitPart can
                                    // pick the next open part and report the transaction to the
                                    // caller.
                                    currentPart?.let { p ->
                                        // paySplitPart charges the part with its tip (a share of
                                        // the part), settles it against the table, marks amount
                                        // parts paid and moves on to the next open part.
                                        paySplitPart(
                                            p, paymentProcessor, order, app, parts, onPaymentSuccess,
                                            tipPercentState, paymentMethodState, paidPartIndexesState,
                                            paymentFeedback, activeGuestPartIndexState, isProcessingState
                                        )
                                        // Runs after paySplitPart returns. The flag is cleared
                                        // here even though paySplitPart also receives
                                        // isProcessingState, so the button is enabled again
                                        // whatever the call left in it.
                                        paymentSuccessMessage = paymentFeedback.value
                                        isProcessing = false
                                        kotlinx.coroutines.delay(3000)
                                        paymentSuccessMessage = null
                                    }
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(54.dp)
                                .testTag("btn_execute_split_pay"),
                            enabled = !isProcessing && currentPart != null && !paidPartIndexes.contains(currentPart.partIndex),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = tealPrimary, contentColor = OnTealPrimary)
                        ) {
                            // While processing, the button shows a spinner and the signing text.
                            // Otherwise its label says whether the active part is already in the
                            // paid set, matching the enabled condition above.
                            if (isProcessing) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    color = OnTealPrimary,
                                    strokeWidth = 2.dp
                                )
                                Spacer(Modifier.width(12.dp))
                                Text("TSE BSI TR-03153 Signierung...")
                            } else {
                                Icon(androidx.compose.material.icons.Icons.Default.VerifiedUser, contentDescription = "TSE")
                                Spacer(Modifier.width(8.dp))
                                Text(if (currentPart != null && paidPartIndexes.contains(currentPart.partIndex)) "Teil bereits bezahlt" else "Teilbetrag kassieren & TSE signieren", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}
