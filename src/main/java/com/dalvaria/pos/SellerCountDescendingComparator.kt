package com.dalvaria.pos

/**
 * Sort comparator: sort entries by their count descending
 */
class SellerCountDescendingComparator<T : Any> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val v1 = (t1 as Map.Entry<String, Int>).value
        val v2 = (t2 as Map.Entry<String, Int>).value
        // The operands are swapped to get descending order; equal counts compare as 0.
        return v2.compareTo(v1)
    }
}
