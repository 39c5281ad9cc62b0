/*
 * Builds a sales statistics screen from payment transactions and journal orders, both read as
 * state from the app instance. The payments are filtered to a period that starts at rangeStart,
 * and computeStats reduces them into one StatsSummary. Money totals, counts and the breakdowns by
 * method, waiter and hour come from the payments. Top items and tax shares come from the active
 * items of orders whose key equals a payment's id. The summary is shown as KPI tiles, bar sections
 * drawn by BarSection and list cards, and is recomputed only when the transactions, the orders or
 * the selected range change.
 */
package com.dalvaria.pos.ui.screens.stats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceVariant
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

import java.util.Calendar
import java.util.Locale

/** Beginn des Zeitraums [range] relativ zu [now]; WEEK = laufende 7 Tage inkl. heute. */
fun rangeStart(range: StatsRange, now: Long = System.currentTimeMillis()): Long {
    // Truncates now to local midnight in the default time zone, and each range starts from that
    // day. On the 15th at 14:30, TODAY gives the 15th 00:00, WEEK the 9th 00:00 and MONTH the 1st
    // 00:00.
    val cal = Calendar.getInstance().apply {
        timeInMillis = now
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    return when (range) {
        StatsRange.TODAY -> cal.timeInMillis
        StatsRange.WEEK -> { cal.add(Calendar.DAY_OF_YEAR, -6); cal.timeInMillis }
        StatsRange.MONTH -> { cal.set(Calendar.DAY_OF_MONTH, 1); cal.timeInMillis }
        // ALL uses 0, so every timestamp at or after the epoch passes the caller's >= filter.
        StatsRange.ALL -> 0L
    }
}

/**
 * Korreliert Zahlungen mit den Journal-Bestellungen.
 * Summen stammen aus den Zahlungen; Artikel-/Steuer-Auswertung nutzt die
 * aktiven Bestellpositionen.
 */
fun computeStats(
    txs: List<PaymentTransaction>,
    orders: Map<String, Order>
): StatsSummary {
    // Payments without a matching order add to the money totals but contribute no items, so
    // topItems and byTax can sum to less than revenue.
    val items = txs.mapNotNull { orders[it.id]?.activeItems }.flatten()
    // One Calendar is reused for every transaction in byHour; this works because groupBy calls its
    // selector for one element at a time.
    val cal = Calendar.getInstance()
    val revenue = txs.sumOf { it.amount }
    // avgTicket returns 0.0 for an empty list instead of dividing by zero. topItems sorts by
    // quantity, not amount, and keeps at most ten names. byHour and byTax are ordered by key, the
    // other lists by amount, largest first.
    return StatsSummary(
        revenue = revenue,
        tips = txs.sumOf { it.tipAmount },
        count = txs.size,
        avgTicket = if (txs.isEmpty()) 0.0 else revenue / txs.size,
        byMethod = txs.groupBy { it.method.label }
            .map { (m, list) -> m to list.sumOf { it.amount } }
            .sortedByDescending { it.second },
        byWaiter = txs.groupBy { it.waiterName }
            .map { (w, list) -> w to list.sumOf { it.amount } }
            .sortedByDescending { it.second },
        byHour = txs.groupBy { tx ->
            cal.timeInMillis = tx.timestamp
            // Hour of day 0–23 in the default time zone, so a payment at 09:45 falls into bucket
            // 9.
            cal.get(Calendar.HOUR_OF_DAY)
        }
            .map { (h, list) -> h to list.sumOf { it.amount } }
            .sortedBy { it.first },
        topItems = items.groupBy { it.name }
            .map { (n, list) -> Triple(n, list.sumOf { it.quantity }, list.sumOf { it.totalPrice }) }
            .sortedByDescending { it.second }
            .take(10),
        byTax = items.groupBy { it.taxRate }
            .map { (tr, list) -> tr to list.sumOf { it.totalPrice } }
            .sortedBy { it.first.ordinal }
    )
}

/**
 * German formatting uses a decimal comma, so 1234.5 becomes "1234,50 €".
 */
private fun eur(v: Double) = String.format(Locale.GERMANY, "%.2f €", v)

@Composable
fun StatisticsScreen() {
    val app = DalvaRiaApp.instance
    val transactions by app.transactionHistory.collectAsState()
    val orders by app.journalOrders.collectAsState()
    // The selected range lives only in remember, so it starts as TODAY each time the composable
    // enters composition.
    var range by remember { mutableStateOf(StatsRange.TODAY) }

    // Recomputed only when one of these keys changes. rangeStart reads the clock at that moment,
    // so the period start is not moved forward while the keys stay equal.
    val stats = remember(transactions, orders, range) {
        val from = rangeStart(range)
        computeStats(transactions.filter { it.timestamp >= from }, orders)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per enum constant in declaration order. Clicking a chip sets range, which
            // changes a remember key above and triggers a new summary.
            StatsRange.values().forEach { r ->
                FilterChip(selected = range == r, onClick = { range = r }, label = { Text(r.label) })
            }
        }

        // count is the number of filtered payments, so a period with payments but no matching
        // orders still shows the full layout.
        if (stats.count == 0) {
            StatusMessage("Im gewählten Zeitraum gibt es noch keine Zahlungen.")
        } else {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Equal weights split each row's width in half between its two tiles.
                Kpi("Umsatz", eur(stats.revenue), Modifier.weight(1f))
                Kpi("Belege", stats.count.toString(), Modifier.weight(1f))
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Kpi("Ø pro Beleg", eur(stats.avgTicket), Modifier.weight(1f))
                Kpi("Trinkgeld", eur(stats.tips), Modifier.weight(1f))
            }

            BarSection("Zahlungsarten", stats.byMethod)
            BarSection("Umsatz je Bedienung", stats.byWaiter)
            // Hour keys become labels, so 9 becomes "09–10 Uhr" and 23 becomes "23–24 Uhr".
            BarSection(
                "Umsatz nach Uhrzeit",
                stats.byHour.map { (h, v) -> "%02d–%02d Uhr".format(h, h + 1) to v }
            )

            SectionCard("Meistverkaufte Artikel") {
                // Without this text the card would stay empty when no payment has a matching
                // order.
                if (stats.topItems.isEmpty()) {
                    Text("Keine Artikeldaten.", color = textSecondary)
                }
                stats.topItems.forEach { (name, qty, total) ->
                    Row(horizontalArrangement = Arrangement.Start) {
                        Text("$qty× $name", Modifier.weight(1f), color = textPrimary, fontSize = 14.sp)
                        Text(eur(total), color = textPrimary, fontSize = 14.sp)
                    }
                }
            }

            SectionCard("Umsatz nach Steuersatz (brutto)") {
                // Amounts are gross, and net is gross divided by 1 plus the rate. With rate 0.19,
                // 119.00 gives net 100.00 and tax 19.00.
                stats.byTax.forEach { (tr, v) ->
                    val net = v / (1.0 + tr.rate)
                    Row {
                        Text(tr.label, Modifier.weight(1f), color = textPrimary, fontSize = 14.sp)
                        Text("${eur(v)} (USt ${eur(v - net)})", color = textPrimary, fontSize = 14.sp)
                    }
                }
            }
        }
    }
}

@Composable
private fun Kpi(label: String, value: String, modifier: Modifier) {
    // Shows a label above a large bold value on a rounded light tile; the caller's modifier sets
    // its width share.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = lightSurface
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(label, color = textSecondary, fontSize = 13.sp)
            Text(value, color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** Einfaches Balkendiagramm. */
@Composable
private fun BarSection(title: String, rows: List<Pair<String, Double>>) {
    // The largest value fills the whole bar. With no rows or no positive value, the divisor falls
    // back to 1.0 so it is never zero or negative.
    val max = rows.maxOfOrNull { it.second }?.takeIf { it > 0 } ?: 1.0
    SectionCard(title) {
        rows.forEach { (label, value) ->
            Column {
                Row {
                    Text(label, Modifier.weight(1f), color = textPrimary, fontSize = 14.sp)
                    Text(eur(value), color = textPrimary, fontSize = 14.sp)
                }
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(lightSurfaceVariant, RoundedCornerShape(4.dp))
                ) {
                    // Bar width is value divided by max, clamped to 0.02..1. With values 300 and
                    // 3, the second bar still shows at 2 percent instead of 1.
                    Box(
                        Modifier
                            .fillMaxWidth((value / max).toFloat().coerceIn(0.02f, 1f))
                            .fillMaxHeight()
                            .background(tealPrimary, RoundedCornerShape(4.dp))
                    )
                }
            }
        }
    }
}
