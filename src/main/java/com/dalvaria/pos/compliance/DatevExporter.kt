/*
 * Turns completed payment transactions into DATEV-style CSV booking text, using order snapshots
 * keyed by transaction id to split each amount by tax rate. `export` asks `rangeStart` for the
 * period start, clamps it to January 1 of the current year, then filters and sorts the
 * transactions. It writes two header lines and then, per transaction, one revenue line per tax
 * rate plus an optional tip line. All lines end in CRLF. The only mutable state is the builder
 * local to one `export` call.
 */
package com.dalvaria.pos.compliance

import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * DATEV-CSV Buchungsstapel (EXTF, Kategorie 21).
 *
 * Erzeugt einen CSV-Buchungsstapel aller abgeschlossenen Zahlungen im gewählten Zeitraum.
 * Pro Beleg entstehen mehrere Satzzeilen:
 *  - Erlöszeilen gesplittet nach Mehrwertsteuersätzen (8400 / 8300 / 8195), gebucht gegen
 *    Konto 1000 (Kasse) bei Barzahlung bzw. 1360 bei anderen Zahlarten
 *  - Trinkgeld-Zeile gegen Konto 1590
 */
object DatevExporter {
    /**
     * Cash payments post to `KASSE` as the Konto column; every other payment method posts to
     * `TRANSIT`, while `TIP` is only ever the contra account of tip lines.
     */
    const val KASSE = "1000"
    const val TIP = "1590"
    const val TRANSIT = "1360"

    /**
     * The `when` is exhaustive over `TaxRate`, so adding a rate fails compilation here until it
     * gets a revenue account.
     */
    fun revenueAccount(r: TaxRate) = when (r) {
        TaxRate.REGULAR_19 -> "8400"
        TaxRate.REDUCED_7 -> "8300"
        TaxRate.ZERO -> "8195"
    }

    /**
     * Every case starts from local midnight of the day containing `now`, using the default time
     * zone. Only the date fields are moved afterwards, so the result always lies at 00:00.
     */
    fun rangeStart(range: DsfinvkExportRange, now: Long = System.currentTimeMillis()): Long {
        val cal = Calendar.getInstance(Locale.GERMANY).apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        when (range) {
            DsfinvkExportRange.TODAY_CASH_INSPECTION -> { /* heuteMitternacht */ }
            // Minus six days, not seven: with today included, the range covers seven calendar
            // days.
            DsfinvkExportRange.LAST_7_DAYS -> cal.add(Calendar.DAY_OF_MONTH, -6)
            DsfinvkExportRange.CURRENT_MONTH -> cal.set(Calendar.DAY_OF_MONTH, 1)
            DsfinvkExportRange.FULL_FISCAL_YEAR -> cal.set(Calendar.DAY_OF_YEAR, 1)
        }
        return cal.timeInMillis
    }

    fun export(
        transactions: List<PaymentTransaction>,
        snapshots: Map<String, Order>,
        range: DsfinvkExportRange,
        beraterNr: String = "",
        mandantNr: String = "",
        now: Long = System.currentTimeMillis(),
    ): String {
        // A batch covers a single fiscal year, so the start is never earlier than January 1.
        val from = maxOf(rangeStart(range, now), rangeStart(DsfinvkExportRange.FULL_FISCAL_YEAR, now))
        // The upper bound is the export moment itself, so transactions stamped later than `now`
        // are left out.
        val to = now
        // Both ends are inclusive. The sort lets voucher lines appear in chronological order
        // regardless of the input order.
        val txs = transactions.filter { it.isCompleted && it.timestamp in from..to }.sortedBy { it.timestamp }
        val dateFmt = SimpleDateFormat("yyyyMMdd", Locale.GERMANY)
        val shortFmt = SimpleDateFormat("ddMM", Locale.GERMANY)
        val dateCreated = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.GERMANY).format(Date(now))
        // Start of the fiscal year, taken as January 1 of the year containing `from`.
        val wirtschaftsjahr = Calendar.getInstance(Locale.GERMANY).apply {
            timeInMillis = from
            set(Calendar.DAY_OF_YEAR, 1)
        }.time

        // Textfeld in Anführungszeichen; enthaltene '"' werden durch '\'' ersetzt, Länge auf 60 Zeichen begrenzt.
        fun escape(cell: String): String {
            return "\"${cell.replace("\"", "'").take(60)}\""
        }

        val sb = StringBuilder()
        // Header Zeile 1
        sb.append(
            listOf(
                "\"EXTF\"", "700", "21", escape("Buchungsstapel"), "13", dateCreated, "",
                escape("GT"), escape(""), escape(""),
                beraterNr.filter { it.isDigit() }, mandantNr.filter { it.isDigit() },
                dateFmt.format(wirtschaftsjahr),
                "4", // Sachkontenlänge
                dateFmt.format(Date(from)), dateFmt.format(Date(to)),
                escape("DalvaRia POS Kasse"), escape(""), "1", "0", "0",
                escape("EUR"),
                "", escape(""), "", "", quote("03"), "", "",
                escape(""), escape(""),
            ).joinToString(";")
        ).append("\r\n")
        // Spaltenkopf Zeile 2 (DATEV Buchungsstapel)
        sb.append(
            "Umsatz (ohne Soll/Haben-Kz);Soll/Haben-Kennzeichen;WKZ Umsatz;Kurs;Basis-Umsatz;" +
                "WKZ Basis-Umsatz;Konto;Gegenkonto (ohne BU-Schlüssel);BU-Schlüssel;Belegdatum;" +
                "Belegfeld 1;Belegfeld 2;Skonto;Buchungstext"
        ).append("\r\n")

        // Formats with a decimal comma and two digits, for example 1234 becomes "12,34" and 5
        // becomes "0,05". Callers pass only non-negative values.
        fun amt(cents: Long): String = "${cents / 100},${(cents % 100).toString().padStart(2, '0')}"

        txs.forEach { tx ->
            val cents = Math.round(tx.amount * 100.0)
            // Chooses the debit account shared by this transaction's revenue and tip lines.
            val kassenkonto = if (tx.method == PaymentMethod.CASH) KASSE else TRANSIT
            val day = shortFmt.format(Date(tx.timestamp))
            val belegnr = escape(tx.id.takeLast(12))
            val buchtext = if (tx.method == PaymentMethod.CASH) "Bar" else "Karte"
            val info = buchtext + (if (tx.tableNumber > 0) " Tisch ${tx.tableNumber}" else "")

            // MwSt-Split aus den Positionsdaten des Bestell-Snapshots.
            val snap = snapshots[tx.id]
            // Sums line totals per tax rate in cents, dropping rates whose sum is zero or
            // negative. For a missing snapshot or no active items, the map is empty.
            val byRate = snap?.activeItems?.groupBy { it.taxRate }
                ?.mapValues { Math.round(it.value.sumOf { i -> i.totalPrice } * 100.0) }
                ?.filter { it.value > 0 }
                ?: emptyMap()
            val baseSum = byRate.values.sum()
            // Ohne verwertbare Positionsdaten wird der gesamte Betrag mit 19 % gebucht.
            val parts: List<Pair<TaxRate, Long>> = if (byRate.isEmpty() || baseSum == 0L) {
                listOf(TaxRate.REGULAR_19 to cents)
            } else {
                // Scales the item sums to the paid amount. For example, cents 1000 with item sums
                // 600 at 19% and 300 at 7% gives round(666.7)=667 and round(333.3)=333.
                val split = byRate.mapValues { Math.round(cents.toDouble() * it.value / baseSum) }.toMutableMap()
                // Rundungsdifferenz dem größten Anteil zuschlagen
                val diff = cents - split.values.sum()
                // The rounding remainder goes to the largest share, so the parts always add up to
                // `cents`. Three equal shares of 100 give 33 each, and the first maximum gets 34.
                split.entries.maxByOrNull { it.value }?.let { split[it.key] = it.value + diff }
                split.toList()
            }

            // Erlöszeilen je Steuersatz: Betrag immer positiv, negative Beträge mit Soll/Haben-Kz "H".
            parts.filter { it.second != 0L }.forEach { (rate, value) ->
                val cat = amt(kotlin.math.abs(value))
                // The sign moves into the S/H flag because `amt` receives the absolute value.
                val shk = if (value < 0) "H" else "S"
                sb.append(
                    listOf(
                        cat, shk, "EUR", "", "", "",
                        kassenkonto, revenueAccount(rate), "", day, belegnr, "", "",
                        quote("$info ${rate.label.substringBefore(' ')}"),
                    ).joinToString(";")
                ).append("\r\n")
            }

            // Trinkgeld-Zeile gegen Konto 1590
            val tipCents = Math.round(tx.tipAmount * 100.0)
            // Only positive tips create a line, and it is always flagged "S".
            if (tipCents > 0) {
                sb.append(
                    listOf(
                        amt(tipCents), "S", "EUR", "", "", "",
                        kassenkonto, TIP, "", day, belegnr, "", "",
                        quote("Trinkgeld $info"),
                    ).joinToString(";")
                ).append("\r\n")
            }
        }
        return sb.toString()
    }

    /**
     * Used by the header and booking text cells; it applies the same quote replacement and
     * 60-character cut as `escape`.
     */
    private fun quote(s: String): String {
        val clean = s.replace("\"", "'").take(60)
        return "\"$clean\""
    }

}
