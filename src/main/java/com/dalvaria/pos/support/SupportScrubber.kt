package com.dalvaria.pos.support

/**
 * Entfernt aus Texten, die an die Fernwartung gehen, personen- und zahlungsbezogene Angaben und
 * Zugangsdaten, und kürzt sie auf eine Höchstlänge.
 */
object SupportScrubber {
    private val RULES = listOf(
        Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}") to "[E-Mail]",
        Regex("\\b[A-Z]{2}\\d{2}(?: ?[A-Z0-9]{4}){3,7}(?: ?[A-Z0-9]{1,3})?\\b") to "[IBAN]",
        Regex("\\bGT(?:-[A-Z0-9]{5}){4}\\b") to "[Lizenz]",
        Regex("(?i)\\b(bearer)\\s+[^\\s\"',;]+") to "$1 [entfernt]",
        Regex("(?i)\\b(token|secret|password|passwort|pin|api[_-]?key|api[_-]?secret)([\"']?\\s*[:=]\\s*[\"']?)[^\\s\"',;]+") to "$1$2[entfernt]",
        // Card numbers and phone numbers: 8 or more digits, also with blanks, dashes or a leading +.
        Regex("\\+?\\d(?:[ -]?\\d){7,}") to "[Nummer]",
        // Long key-like runs (hex/base64 tokens).
        Regex("[A-Za-z0-9+/_=-]{32,}") to "[Schlüssel]",
    )

    fun scrub(text: String?, maxLength: Int): String {
        if (text.isNullOrEmpty()) return ""
        val cleaned = RULES.fold(text) { acc, (regex, replacement) -> regex.replace(acc, replacement) }
        return if (cleaned.length <= maxLength) cleaned else cleaned.take((maxLength - 1).coerceAtLeast(0)) + "…"
    }
}
