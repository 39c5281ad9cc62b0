package com.dalvaria.pos.compliance

import com.dalvaria.pos.data.local.entities.FiscalTransactionEntity

/**
 * Sortiert [FiscalTransactionEntity] aufsteigend nach ihrem `signatureCounter`;
 * Einträge ohne Zähler kommen ans Ende.
 */
private class SignatureCounterComparator : Comparator<FiscalTransactionEntity> {
    /**
     * Missing counters compare as Long.MAX_VALUE, so they tie with a real counter of that value.
     */
    override fun compare(o1: FiscalTransactionEntity, o2: FiscalTransactionEntity): Int =
        compareValues(o1.signatureCounter ?: Long.MAX_VALUE, o2.signatureCounter ?: Long.MAX_VALUE)
}
