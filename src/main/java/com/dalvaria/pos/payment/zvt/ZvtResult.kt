/*
 * Represents the outcome of a terminal payment as a sealed hierarchy, so a when over it must
 * handle Approved, Declined and Error.
 */
package com.dalvaria.pos.payment.zvt

/**
 * Approved keeps every received status field in rawStatus, keyed by an Int, next to the nullable
 * fields that were picked out. Declined gives an empty customer receipt unless one is supplied.
 * Error can wrap the throwable that caused it.
 */
sealed class ZvtResult {
    /** Die Daten einer erfolgreichen Zahlung. */
    data class Approved(
        val amountCents: Long,
        val traceNumber: String?,
        val receiptNumber: String?,
        val turnoverNumber: String?,
        val terminalId: String?,
        val vuNumber: String?,
        val cardName: String?,
        val maskedPan: String?,
        val aid: String?,
        val date: String?,
        val time: String?,
        /** Händlerbeleg. */
        val merchantReceipt: List<String>,
        /** Kundenbeleg. */
        val customerReceipt: List<String>,
        /** Alle empfangenen Status-Felder. */
        val rawStatus: Map<Int, ByteArray>,
    ) : ZvtResult()

    /** Abgelehnte Zahlung mit Ergebniscode. */
    data class Declined(
        val resultCode: Int,
        val message: String,
        /** Kundenbeleg, falls vorhanden. */
        val customerReceipt: List<String> = emptyList(),
    ) : ZvtResult()

    /** Technischer Fehler. */
    data class Error(val message: String, val cause: Throwable? = null) : ZvtResult()
}
