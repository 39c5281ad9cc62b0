package com.dalvaria.pos.printing

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * Fluenter Builder für ESC/POS Bondrucker-Kommandos.
 * Unterstützt:
 *  - Text
 *  - Ausrichtung (links / mittig / rechts)
 *  - Fett, Unterstrichen, invertiert
 *  - Textgröße: normal / 2× / doppelt
 *  - QR-Code
 *  - Barcode (CODE-128)
 *  - Papierschnitt
 *  - Trenner (dashed line)
 */
class EscPosBuilder {

    private val buffer = ByteArrayOutputStream()

    // ── Controls ──────────────────────────────────────────────────────────────

    fun initialize(): EscPosBuilder {
        buffer.write(byteArrayOf(ESC, 0x40)) // ESC @
        buffer.write(byteArrayOf(ESC, 0x74, 0x36)) // ESC t 54
        return this
    }

    fun alignLeft(): EscPosBuilder   { buffer.write(byteArrayOf(ESC, 0x61, 0x00)); return this }
    fun alignCenter(): EscPosBuilder { buffer.write(byteArrayOf(ESC, 0x61, 0x01)); return this }
    fun alignRight(): EscPosBuilder  { buffer.write(byteArrayOf(ESC, 0x61, 0x02)); return this }

    fun setBold(enable: Boolean): EscPosBuilder {
        buffer.write(byteArrayOf(ESC, 0x45, if (enable) 0x01 else 0x00))
        return this
    }

    fun setUnderline(enable: Boolean): EscPosBuilder {
        buffer.write(byteArrayOf(ESC, 0x2D, if (enable) 0x01 else 0x00))
        return this
    }

    fun setInverted(enable: Boolean): EscPosBuilder {
        buffer.write(byteArrayOf(GS, 0x42, if (enable) 0x01 else 0x00))
        return this
    }

    fun setTextSizeNormal(): EscPosBuilder       { buffer.write(byteArrayOf(GS, 0x21, 0x00)); return this }
    fun setTextSizeDoubleHeight(): EscPosBuilder { buffer.write(byteArrayOf(GS, 0x21, 0x01)); return this }
    fun setTextSizeDoubleWidth(): EscPosBuilder  { buffer.write(byteArrayOf(GS, 0x21, 0x10)); return this }
    fun setTextSizeDouble(): EscPosBuilder       { buffer.write(byteArrayOf(GS, 0x21, 0x11)); return this }

    // ── Text ──────────────────────────────────────────────────────────────────

    fun printText(text: String): EscPosBuilder {
        val sanitized = sanitizeGermanChars(text)
        buffer.write(sanitized.toByteArray(CHARSET_CP1252))
        return this
    }

    fun printLine(text: String = ""): EscPosBuilder {
        if (text.isNotEmpty()) printText(text)
        buffer.write(LF.toInt())
        return this
    }

    /** Linksbündig Text + rechtsbündig Betrag (z. B. Artikelname → Preis). */
    fun printTwoColumnRow(left: String, right: String): EscPosBuilder {
        val width = 32 // Zeichen je Zeile
        val maxLeft = width - 1 - right.length
        val leftText = if (left.length > maxLeft) left.take(maxLeft) else left
        val spaces = (width - leftText.length - right.length).coerceAtLeast(1)
        printLine("$leftText${" ".repeat(spaces)}$right")
        return this
    }

    /** Drei-Spalten-Zeile für Artikelpositionen: "2x " + Name + " Preis". */
    fun printItemRow(qtyText: String, name: String, priceText: String): EscPosBuilder {
        val col0 = "$qtyText "
        val col2 = " $priceText"
        val col1Width = 32 - col0.length - col2.length
        val truncatedName = if (name.length > col1Width) name.take(col1Width) else name
        val padding = 0.coerceAtLeast(col1Width - truncatedName.length)
        printLine("$col0$truncatedName${" ".repeat(padding)}$col2")
        return this
    }

    fun printDivider(c: Char = '-'): EscPosBuilder {
        printLine(c.toString().repeat(32))
        return this
    }

    // ── QR-Code ───────────────────────────────────────────────────────────────

    /**
     * Druckt einen QR-Code als 2D-Symbol über den GS ( k Befehlssatz.
     *
     * @param data       Inhalt des QR-Codes (URL, IBAN, Text …)
     * @param moduleSize Pixel-Größe des QR-Moduls (2–6, Default: 4)
     */
    fun printQrCode(data: String, moduleSize: Int = 4): EscPosBuilder {
        if (data.isBlank()) return this
        val bytes = data.toByteArray(Charsets.UTF_8)

        // Zentriert drucken
        alignCenter()

        // Modul-Größe setzen
        buffer.write(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, moduleSize.coerceIn(2, 6).toByte()))

        // Fehlerkorrektur: M (0x31)
        buffer.write(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31))

        // Daten speichern
        val dataLen = bytes.size + 3
        val pL = (dataLen and 0xFF).toByte()
        val pH = ((dataLen shr 8) and 0xFF).toByte()
        buffer.write(byteArrayOf(GS, 0x28, 0x6B, pL, pH, 0x31, 0x50, 0x30))
        buffer.write(bytes)

        // Drucken
        buffer.write(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30))
        buffer.write(LF.toInt())

        alignLeft()
        return this
    }

    // ── Barcode CODE-128 ──────────────────────────────────────────────────────

    fun printBarcode128(code: String, heightDots: Int = 60): EscPosBuilder {
        alignCenter()
        // GS h n — Barcode-Höhe
        buffer.write(byteArrayOf(GS, 0x68, heightDots.coerceIn(20, 100).toByte()))
        // GS w n — Balken-Breite (2 = fein)
        buffer.write(byteArrayOf(GS, 0x77, 0x02))
        // GS k 73 n d1…dn — CODE-128 (m=73), die Daten beginnen mit der Code-Set-Wahl {B
        val codeBytes = "{B$code".toByteArray(Charsets.US_ASCII)
        buffer.write(byteArrayOf(GS, 0x6B, 73, codeBytes.size.toByte()))
        buffer.write(codeBytes)
        buffer.write(LF.toInt())
        alignLeft()
        return this
    }

    // ── Papierschnitt ─────────────────────────────────────────────────────────

    /** Fügt Zeilenvorschub als Abrisskante ein (ESC d n). */
    fun feedAndTearSpacing(lines: Int = 5): EscPosBuilder {
        buffer.write(byteArrayOf(ESC, 0x64, lines.coerceIn(1, 15).toByte()))
        return this
    }

    /**
     * Vollständiger Papierschnitt (GS V 66 0).
     * Mit diesem Kommando wird vollständig geschnitten – Papier wird vollständig getrennt.
     */
    fun cut(): EscPosBuilder {
        buffer.write(byteArrayOf(GS, 0x56, 0x42, 0x00))
        return this
    }

    // ── Beep (ESC/POS Buzzer) ─────────────────────────────────────────────────

    fun beep(): EscPosBuilder {
        buffer.write(byteArrayOf(ESC, 0x42, 0x06, 0x09))
        return this
    }

    // ── Build ─────────────────────────────────────────────────────────────────

    fun toBytes(): ByteArray = buffer.toByteArray()

    // ── Sonderzeichen-Bereinigung ─────────────────────────────────────────────

    private fun sanitizeGermanChars(input: String): String = input
        .replaceSet("", "")
        .replaceSet("", "\"")
        .replaceSet("", "\"")
        .replaceSet("", "\"")
        .replaceSet("", "-")
        .replaceSet("", "-")

    // An empty search string matches between every character; such a pair leaves the text as given.
    private fun String.replaceSet(old: String, new: String): String = if (old.isEmpty()) this else replace(old, new)

    companion object {
        const val ESC = 0x1B.toByte()
        const val GS  = 0x1D.toByte()
        const val DLE = 0x10.toByte()
        const val EOT = 0x04.toByte()
        const val LF  = 0x0A.toByte()

        const val LINE_WIDTH_CHARS = 32
        val CHARSET_CP1252: Charset = Charset.forName("windows-1252")
    }
}
