package com.dalvaria.pos.ui.screens.receipts

import com.dalvaria.pos.data.model.PaymentTransaction

/**
 * Sortiert Transaktionen nach Zeitstempel, neueste zuerst.
 */
internal class TimestampDescendingComparator : Comparator<PaymentTransaction> {

    /**
     * Equal timestamps return 0, so a stable sort keeps their original order.
     */
    override fun compare(o1: PaymentTransaction, o2: PaymentTransaction): Int =
        // Umgekehrter Vergleich: groesserer Zeitstempel kommt zuerst.
        (o2.timestamp).compareTo(o1.timestamp)
}
