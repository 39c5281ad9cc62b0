/*
 * Renders a collapsible cash-entry panel that shows the amount given and the resulting change, and
 * offers an exact-amount button, banknote presets from cashSuggestions and a numeric keypad. The
 * entered amount is not stored here: every button builds a new string from currentGivenInput and
 * passes it to onGivenInputChange, so the caller must feed that value back in for the display and
 * the next key press to see it. Only the expanded flag is local state. Amounts are written with a
 * comma decimal separator and parsed back by swapping the comma for a dot, so formatting and
 * parsing match.
 */
package com.dalvaria.pos.ui.components.cashier

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Ausklappbares Kassen-Zahlenfeld als untere Element-Leiste.
 * - Kompakte Titelzeile mit "Gegeben" + "Rückgeld"-Anzeige (mit Hoch-/Runter-Chevron zum Ausklappen).
 * - Beim Ausklappen erscheint ein Zehnerblock (7-8-9, 4-5-6, 1-2-3, 0-00-,-OK) +
 *   Schnell-Beträge (Passend-Button und vorgeschlagene Geldscheinbeträge).
 */
@Composable
fun CashierBottomKeypad(
    total: Double,
    currentGivenInput: String,
    onGivenInputChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    initiallyExpanded: Boolean = true
) {
    // Held with remember and no key, so a later change to initiallyExpanded is ignored after the
    // first composition; the title row toggles this flag and the ✓ key sets it to false.
    var expanded by remember { mutableStateOf(initiallyExpanded) }

    // Blank or unparsable input counts as zero; e.g. "12,5" becomes 12.5.
    val given = currentGivenInput.replace(",", ".").toDoubleOrNull() ?: 0.0
    // Underpayment shows as zero instead of a negative value; e.g. total 12.30 and input "20" give
    // a change of 7.70, displayed as "7,70 €".
    val change = (given - total).coerceAtLeast(0.0)

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFF0E0E10),
        shadowElevation = 8.dp,
        border = BorderStroke(1.dp, Color(0xFF2E2E33))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Kompakte Titelzeile
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Only this left-hand group toggles the body; the amount displays to its right are
                // not clickable.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.clickable { expanded = !expanded }
                ) {
                    Surface(
                        modifier = Modifier.size(30.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFF15803D)
                    ) {
                        Icon(Icons.Default.AccountBalanceWallet, contentDescription = "Zahlung", tint = Color.White, modifier = Modifier.padding(6.dp))
                    }
                    Column(verticalArrangement = Arrangement.Top) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("Kassen-Zahlenfeld", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color.White)
                            // The chevron follows the state: it points up while expanded and down
                            // while collapsed.
                            Icon(
                                if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                                contentDescription = null,
                                tint = Color(0xFFA1A1AA),
                                modifier = Modifier.size(16.dp)
                            )
                        }
                        Text("Bargeld-Eingabe & Rückgeld-Rechner", fontSize = 10.sp, color = Color(0xFFA1A1AA))
                    }
                }

                // Gegeben-/Rückgeld-Anzeige rechts — permanent sichtbar
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFF1B1B1F), border = BorderStroke(1.dp, Color(0xFF2E2E33))) {
                        Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                            Text("Gegeben:", fontSize = 9.sp, color = Color(0xFFA1A1AA))
                            // The raw input string is shown as typed, so "12,5" appears as "12,5
                            // €" and is not reformatted to two decimals; only blank input gets the
                            // fixed "0,00 €".
                            Text(
                                if (currentGivenInput.isBlank()) "0,00 €" else "$currentGivenInput €",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF4BFF5E),
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                    // Background, border and label colours switch to green only when change is
                    // strictly positive, meaning more was given than the total.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = if (change > 0.0) Color(0xFF0F2E14) else Color(0xFF1B1B1F),
                        border = BorderStroke(1.dp, if (change > 0.0) Color(0xFF3EE65B) else Color(0xFF2E2E33))
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                            Text("Rückgeld:", fontSize = 9.sp, color = if (change > 0.0) Color(0xFFA7FFB2) else Color(0xFFA1A1AA))
                            // Locale.GERMANY yields the comma separator, so 7.7 is shown as "7,70
                            // €".
                            Text(
                                text = String.format(Locale.GERMANY, "%.2f", change) + " €",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black,
                                color = if (change > 0.0) Color(0xFF4BFF5E) else Color(0xFFD4D4D8),
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                }
            }

            // Ausklappbarer Korpus (Beträge + Zehnerblock)
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut()
            ) {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    HorizontalDivider(color = Color(0xFF1B1B1F))

                    // Schnell-Beträge + Passend-Button
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                        // Sets the input to the total with two decimals and a comma, e.g. 12.3
                        // becomes "12,30". The parser above reads this back as the total, so the
                        // change display drops to zero.
                        Button(
                            onClick = {
                                onGivenInputChange(String.format(Locale.GERMANY, "%.2f", total))
                            },
                            modifier = Modifier
                                .weight(1.3f)
                                .height(38.dp)
                                .testTag("btn_keypad_passend"),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF15803D), contentColor = Color.White),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                        ) {
                            Text("💵 Passend", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                        // Each suggested whole amount is sent as two-decimal input, e.g. 20 as
                        // "20,00". With these weights the exact button takes 1.3 shares of the row
                        // width and each preset takes one share.
                        cashSuggestions(total).forEach { s ->
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(38.dp)
                                    .clickable { onGivenInputChange(String.format(Locale.GERMANY, "%.2f", s.toDouble())) }
                                    .testTag("btn_keypad_preset_${s}"),
                                shape = RoundedCornerShape(8.dp),
                                color = Color(0xFF1B1B1F),
                                border = BorderStroke(1.dp, Color(0xFF2E2E33))
                            ) {
                                // The label shows the whole number without decimals, e.g. "20 €",
                                // although the value sent is "20,00".
                                Box(contentAlignment = Alignment.Center) { Text("$s €", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFFE4E4E7)) }
                            }
                        }
                    }

                    // Zehnerblock
                    val rows = listOf(
                        listOf("7", "8", "9", "⌫"),
                        listOf("4", "5", "6", "C"),
                        listOf("1", "2", "3", "+10"),
                        listOf("0", "00", ",", "✓")
                    )
                    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        rows.forEach { row ->
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                                row.forEach { key ->
                                    val isFunc = key == "⌫" || key == "C" || key == "✓" || key == "+10"
                                    // Each function key has its own fill colour; digits, "00" and
                                    // "," share the plain background.
                                    val btnBg = when (key) {
                                        "⌫" -> Color(0xFF2E2E33)
                                        "C" -> Color(0xFF7F1D1D)
                                        "✓" -> Color(0xFF1F9E3A)
                                        "+10" -> Color(0xFF15803D)
                                        else -> Color(0xFF1B1B1F)
                                    }
                                    val btnContent = when (key) {
                                        "⌫" -> Color.White
                                        "C" -> Color(0xFFFCA5A5)
                                        "✓" -> Color.White
                                        "+10" -> Color.White
                                        else -> Color.White
                                    }
                                    Surface(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(44.dp)
                                            .clickable {
                                                // Every branch except ✓ reports a new string and
                                                // changes nothing locally, so the caller's value is
                                                // the only record of the input.
                                                when {
                                                    key == "⌫" -> {
                                                        // Removes the last character; empty input reports
                                                        // nothing. E.g. "12,5" becomes "12," and "0,"
                                                        // becomes "0".
                                                        if (currentGivenInput.isNotEmpty()) onGivenInputChange(currentGivenInput.dropLast(1))
                                                    }
                                                    // Clears to an empty string, which the display shows
                                                    // as "0,00 €" and the parser treats as zero.
                                                    key == "C" -> onGivenInputChange("")
                                                    // Only collapses the body and sends nothing to the
                                                    // caller, because each earlier key has already
                                                    // passed its result on.
                                                    key == "✓" -> expanded = false
                                                    key == "+10" -> {
                                                        // Add 10 to current
                                                        val cur = currentGivenInput.replace(",", ".").toDoubleOrNull() ?: 0.0
                                                        // Reformats to two decimals, so "12,5" becomes
                                                        // "22,50" and blank input becomes "10,00".
                                                        onGivenInputChange(String.format(Locale.GERMANY, "%.2f", cur + 10.0))
                                                    }
                                                    key == "," -> {
                                                        // A second comma is ignored. On empty input a
                                                        // leading zero is added, giving "0,".
                                                        if (!currentGivenInput.contains(",")) onGivenInputChange(if (currentGivenInput.isEmpty()) "0," else "$currentGivenInput,")
                                                    }
                                                    key == "00" -> {
                                                        // Blocked on empty input and on a lone "0", so "00"
                                                        // cannot start an amount or turn "0" into "000";
                                                        // e.g. "5" becomes "500" and "0," becomes "0,00".
                                                        if (currentGivenInput.isNotEmpty() && currentGivenInput != "0") onGivenInputChange("$currentGivenInput" + "00")
                                                    }
                                                    else -> onGivenInputChange(currentGivenInput + key)
                                                }
                                            }
                                            .testTag("btn_numpad_key_$key"),
                                        shape = RoundedCornerShape(10.dp),
                                        color = btnBg,
                                        border = BorderStroke(1.dp, Color(0xFF2E2E33))
                                    ) {
                                        Box(contentAlignment = Alignment.Center) {
                                            // Function keys use 14sp labels and all other keys
                                            // 17sp.
                                            Text(key, fontSize = if (isFunc) 14.sp else 17.sp, fontWeight = FontWeight.Bold, color = btnContent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Suggests up to four whole cash amounts that each exceed what is due. It rounds due up to whole
 * units, then rounds that up to a multiple of each denomination, bumping any multiple that equals
 * due by one more denomination. The results are deduplicated and sorted, and the first four are
 * kept.
 */
fun cashSuggestions(due: Double): List<Int> {
    // With nothing due, a fixed list is returned and no rounding takes place.
    if (due <= 0.0) return listOf(5, 10, 20, 50)
    // The small subtraction keeps floating-point noise just above an integer from raising the
    // ceiling; e.g. 12.30 gives 13 and 20.0000000001 gives 20.
    val ceil = kotlin.math.ceil(due - 1e-9).toInt()
    val denoms = listOf(5, 10, 20, 50, 100, 200, 500)
    // Trace for due 12.30: the denominations map to 15, 20, 20, 50, 100, 200 and 500, so the
    // result is [15, 20, 50, 100]. Trace for due 20.00: they map to 25, 30, 40, 50, 100, 200 and
    // 500, so the result is [25, 30, 40, 50].
    return denoms.map { d ->
        val up = ((ceil + d - 1) / d) * d
        // This applies only when due is an exact multiple of d within the tolerance; e.g. due
        // 20.00 with d=10 gives up=20, so 30 is offered instead.
        if (up <= due + 1e-9) up + d else up
    }.distinct().sorted().take(4)
}
