/*
 * Lists the statistics categories, each with a long German title, a short label and an icon name.
 */
package com.dalvaria.pos.data.model

enum class StatsCategoryType(val title: String, val shortLabel: String, val iconName: String) {
    OVERVIEW("Gesamt-Übersicht", "Übersicht", "Analytics"),
    DRINKS("Getränke-Statistiken", "Getränke", "LocalBar"),
    FOOD("Speisen- & Essen-Statistiken", "Essen", "Restaurant"),
    PAYMENT_METHODS("Zahlungsmethoden & Trinkgelder", "Zahlarten", "Payments"),
    AVERAGES("Durchschnittswerte & Kennzahlen", "Durchschnitte", "Calculate"),
    STAFF("Personal- & Kellner-Performance", "Personal", "Badge"),
    /**
     * TAX_TSE uses the same icon name as Station.RECEIPT, and DRINKS the same as Station.BAR.
     */
    TAX_TSE("Steuern & Fiskalisierung", "MwSt & TSE", "ReceiptLong")
}
