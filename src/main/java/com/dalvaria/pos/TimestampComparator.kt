/*
 * Orders payment transactions from oldest to newest by casting both arguments and comparing their
 * timestamps.
 */
package com.dalvaria.pos

import com.dalvaria.pos.data.model.PaymentTransaction

/**
 * Sort comparator: sort transactions by timestamp ascending
 */
class TimestampComparator<T : Any> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val t1 = (o1 as PaymentTransaction).timestamp
        val t2 = (o2 as PaymentTransaction).timestamp
        return t1.compareTo(t2)
    }
}
