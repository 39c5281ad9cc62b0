/*
 * Nine receipt kinds, each of them with an apiValue identical to the name of its constant.
 */
package com.dalvaria.pos.compliance.fiskaly

/** Belegtypen mit ihrem API-Wert. */
enum class FiskalyReceiptType(val apiValue: String) {
    RECEIPT("RECEIPT"), TRAINING("TRAINING"), TRANSFER("TRANSFER"), ORDER("ORDER"),
    CANCELLATION("CANCELLATION"), ABORT("ABORT"), BENEFIT_IN_KIND("BENEFIT_IN_KIND"),
    INVOICE("INVOICE"), OTHER("OTHER")
}
