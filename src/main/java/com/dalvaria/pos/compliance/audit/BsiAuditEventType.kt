/*
 * Defines the fixed set of audit event kinds that a BsiAuditRecord stores in its eventType field.
 * Each constant carries a short code, a German display name and a category string; the categories
 * are TRANSACTION, PRINTER, SYSTEM, PAYMENT and BANKING. The code text and the constant name
 * differ in many entries, so anything keyed by code must use code and not name().
 */
package com.dalvaria.pos.compliance.audit

/**
 * Audit-Event-Typen mit Code, Anzeigename und Kategorie.
 *
 * UMFASST:
 * 1. Kassenbuch-Ereignisse (Transaktionen).
 * 2. Bondrucker-Ausgabe-Ereignisse.
 * 3. Systemverwaltungs-Ereignisse (Initialisierung, Offline-Puffer, Exports).
 */
enum class BsiAuditEventType(
    val code: String,
    val displayName: String,
    val category: String
) {
    // ─── 1. Kassenbuch & Transaktionen ──────────────────────────────────────────
    TRANSACTION_START("TX_START", "Belegstart / Vorgangsbeginn", "TRANSACTION"),
    /**
     * Here code and constant name already diverge, for example TX_UPDATE versus
     * TRANSACTION_UPDATE, so looking up by one never finds the other.
     */
    TRANSACTION_UPDATE("TX_UPDATE", "Belegänderung / Zwischenbuchung", "TRANSACTION"),
    TRANSACTION_FINISH("TX_FINISH", "Belegabschluss & TSE-Signatur", "TRANSACTION"),
    TRANSACTION_CANCEL("TX_CANCEL", "Belegabbruch / Stornierung", "TRANSACTION"),

    // ─── 2. Bondrucker & Ausgabegeräte ──────────────────────────────────────────
    PRINTER_OUTPUT_DISPATCH("PRINT_DISPATCH", "Bondruck-Ausgabe (Original)", "PRINTER"),
    /**
     * Reprints get their own code, PRINT_REPRINT, so an original receipt print and a copy can be
     * told apart by code alone.
     */
    PRINTER_OUTPUT_REPRINT("PRINT_REPRINT", "Bondruck-Wiederholung (DUPLIKAT / KOPIE)", "PRINTER"),
    PRINTER_OUTPUT_REROUTED("PRINT_REROUTE", "Bondruck umgeleitet (Ersatzdrucker)", "PRINTER"),
    PRINTER_OUTPUT_FAILED("PRINT_FAIL", "Bondruck-Fehler (Hardware / Papierstau)", "PRINTER"),
    PRINTER_DRAWER_KICK("DRAWER_KICK", "Kassenladen-Öffnungsimpuls", "PRINTER"),
    PRINTER_TEST_PAGE("PRINT_TEST", "Drucker-Diagnoseseite", "PRINTER"),

    // ─── 3. Systemverwaltung & Schnittstellen ───────────────────────────────────
    SYSTEM_INIT("SYS_INIT", "TSE-Sicherheitsmodul Initialisierung", "SYSTEM"),
    SYSTEM_TIME_SYNC("SYS_TIME", "BSI TR-03151 Zeitsynchronisation (CSP-Time)", "SYSTEM"),
    OFFLINE_ENTER("OFFLINE_ENTER", "Umschaltung in Offline-Puffer (§ 146a AO)", "SYSTEM"),
    OFFLINE_SYNC("OFFLINE_SYNC", "Synchronisation gepufferter Offline-Transaktionen", "SYSTEM"),
    EXPORT_TAR_ARCHIVE("EXPORT_TAR", "Erstellung BSI TR-03153 TAR-Prüfarchiv (§ 146b AO)", "SYSTEM"),
    /**
     * The code INTEGRITY_CHECK shares no word with the constant name, so a search for codes
     * starting with "AUDIT" would miss this entry.
     */
    AUDIT_LOG_VERIFICATION("INTEGRITY_CHECK", "Kryptographische Integritätsprüfung", "SYSTEM"),

    // ─── 4. Zahlungsmittel (Card Gates) ─────────────────────────────────────────
    CARD_PAYMENT_AUTHORIZED("CARD_AUTH", "Kartenzahlung autorisiert", "PAYMENT"),
    CARD_PAYMENT_CAPTURED("CARD_CAPTURE", "Kartenzahlung gebucht (Capture)", "PAYMENT"),
    CARD_PAYMENT_FAILED("CARD_FAIL", "Kartenzahlung abgelehnt / abgebrochen", "PAYMENT"),

    // ─── 5. Backup & Sync ───────────────────────────────────────────────────────
    BACKUP_CREATED("BACKUP_CREATE", "Verschlüsselte Datensicherung erstellt", "SYSTEM"),
    /**
     * The backup and sync entries sit in their own section but use category SYSTEM, so grouping by
     * category merges them with section 3.
     */
    BACKUP_RESTORED("BACKUP_RESTORE", "Datensicherung wiederhergestellt", "SYSTEM"),
    SERVER_SYNC("SERVER_SYNC", "Server-Abgleich durchgeführt", "SYSTEM"),

    // ─── 6. Open Banking (entfernt) ─────────────────────────────────────────────
    OPEN_BANKING_INITIATED("OB_INIT", "Open-Banking (entfernt)", "BANKING"),
    /**
     * All four banking entries share one display name, so only code or constant name distinguishes
     * them.
     */
    OPEN_BANKING_AUTHORIZED("OB_AUTH", "Open-Banking (entfernt)", "BANKING"),
    OPEN_BANKING_SETTLED("OB_SETTLED", "Open-Banking (entfernt)", "BANKING"),
    OPEN_BANKING_FAILED("OB_FAIL", "Open-Banking (entfernt)", "BANKING")
}
