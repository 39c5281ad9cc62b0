package com.dalvaria.pos.compliance

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the hospitality-expense documentation (Bewirtungsbeleg) for § 4 Abs. 5 EStG:
 * who was hosted, by whom, occasion, date, and the amount — plus any tip. The rendered
 * sales receipt is included as the reference block.
 */
object HospitalityReceipt {

    /**
     * @param receipt The already-rendered sales receipt (shown as the reference block).
     * @param timestamp Date of the hospitality in epoch milliseconds.
     * @param total Bill total in euros.
     * @param width Line width in characters, clamped to 24..64.
     * @param host Who conducts the hospitality (bewirtende Person). Blank → a ruled line.
     * @param guests Hosted guests. Blank → a ruled write-in area.
     * @param occasion Business occasion / purpose of the hospitality.
     * @param tip Tip as entered (e.g. "5,00"); blank/0 → ruled line for a manual write-in.
     */
    fun format(
        receipt: String,
        timestamp: Long,
        total: Double,
        width: Int,
        host: String,
        guests: String,
        occasion: String,
        tip: String
    ): String {
        // Widths outside 24..64 are clamped, so 10 renders at 24 and 100 at 64.
        val w = width.coerceIn(24, 64)
        val rule = "-".repeat(w)
        val fill = "_".repeat(w)
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(Date(timestamp))
        // The German decimal comma becomes a dot, so "5,00" parses as 5.0. Blank, unparsable, zero
        // or negative input yields null, which selects the write-in lines below.
        val tipAmt = tip.replace(',', '.').trim().toDoubleOrNull()?.takeIf { it > 0.0 }

        val out = ArrayList<String>()
        out += center("BEWIRTUNGSBELEG", w)
        out += rule
        // Trailing newlines are trimmed so the rule that follows sits directly under the receipt.
        out += receipt.trimEnd()
        out += rule
        out += wrap(
            "Angaben zum Nachweis der Höhe und der betrieblichen Veranlassung von " +
                "Bewirtungsaufwendungen (§ 4 Abs. 5 Satz 1 Nr. 2 EStG)", w
        )
        out += rule
        out += "Tag der Bewirtung: $date"
        out += "Ort: siehe Kopf des Belegs"
        out += ""
        out += formatField("Bewirtende Person:", host, fill, w)
        out += ""
        out += formatField("Bewirtete Personen:", guests, fill, w)
        if (guests.isBlank()) {
            // Extra write-in room for guest names.
            out += ""; out += fill
        }
        out += ""
        out += formatField("Anlass der Bewirtung:", occasion, fill, w)
        out += ""
        out += pair("Rechnungsbetrag:", formatEur(total), w)
        if (tipAmt != null) {
            out += pair("Trinkgeld:", formatEur(tipAmt), w)
            // The sum is rounded only when formatted, so 12.5 + 5.0 prints "17,50 EUR".
            out += pair("Gesamtbetrag:", formatEur(total + tipAmt), w)
        } else {
            out += "Trinkgeld:"; out += ""; out += fill
            out += "Gesamtbetrag:"; out += ""; out += fill
        }
        out += ""
        out += "Ort, Datum:"; out += ""; out += fill
        out += ""
        out += "Unterschrift bewirtende Person:"; out += ""; out += ""; out += fill
        return out.joinToString("\n")
    }

    /**
     * Locale.GERMANY gives a decimal comma, so 12.5 becomes "12,50 EUR".
     */
    private fun formatEur(amount: Double): String = String.format(Locale.GERMANY, "%.2f EUR", amount)

    /** A form field: the label on its own line, then the value or a ruled write-in line. */
    private fun formatField(label: String, value: String, fill: String, w: Int): List<String> =
        if (value.isBlank()) listOf(label, "", fill) else listOf(label) + wrap(value.trim(), w)

    private fun center(text: String, w: Int): String {
        // Text longer than w gets no padding and is not truncated. "BEWIRTUNGSBELEG" (15 chars) at
        // w=24 gets 4 spaces.
        val pad = ((w - text.length) / 2).coerceAtLeast(0)
        return " ".repeat(pad) + text
    }

    private fun pair(left: String, right: String, w: Int): String {
        // If the pair does not fit with at least one space, the result is two lines joined by an
        // embedded newline. At w=24, "Rechnungsbetrag:" (16) plus "1.234,50 EUR" (12) plus 1 makes
        // 29, so it splits.
        return if (left.length + right.length + 1 > w) {
            "$left\n$right"
        } else {
            left + " ".repeat(w - left.length - right.length) + right
        }
    }

    private fun wrap(text: String, w: Int): List<String> {
        val out = ArrayList<String>()
        var line = StringBuilder()
        for (word in text.split(Regex("\\s+"))) {
            if (line.isNotEmpty() && line.length + 1 + word.length > w) {
                out.add(line.toString()); line = StringBuilder()
            }
            // A word longer than w is cut into w-wide pieces, each on its own line. The last piece
            // stays open, so following words can join it.
            if (word.length > w) {
                word.chunked(w).forEach { piece ->
                    if (line.isNotEmpty()) { out.add(line.toString()); line = StringBuilder() }
                    line.append(piece)
                }
            } else {
                if (line.isNotEmpty()) line.append(' ')
                line.append(word)
            }
        }
        if (line.isNotEmpty()) out.add(line.toString())
        return out
    }
}
