/*
 * Enumerates printer slip kinds, each with a German display label and a short code string.
 */
package com.dalvaria.pos.compliance.audit

/**
 * Codes mostly differ from the constant names, so KUECHENBON has code KUECHE; only KASSENBELEG
 * uses its own name as code.
 */
enum class BsiPrinterSlipType(val label: String, val code: String) {
    KASSENBELEG("Kassenbeleg (Gastquittung)", "KASSENBELEG"),
    BEWIRTUNGSBELEG("Bewirtungsbeleg mit Bewirtungsdaten", "BEWIRTUNG"),
    ZWISCHENBELEG("Zwischenrechnung / Vorabrechnung", "ZWISCHEN"),
    STORNOBELEG("Stornierungsbeleg", "STORNO"),
    KUECHENBON("Küchen-Bestellbon", "KUECHE"),
    THEKENBON("Theken-Ausschankbon", "THEKE"),
    Z_BON_DAILY("Tagesabschluss (Z-Bon)", "Z_BON"),
    DIAGNOSTIC_SLIP("Diagnose- & Kalibrierungsbeleg", "DIAGNOSE")
}
