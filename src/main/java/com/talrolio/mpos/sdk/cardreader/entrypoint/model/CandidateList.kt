/*
 * Holds entry-point candidates ordered by ascending priority value, plus iteration and selection
 * state that clear resets together with the list.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.model

internal class CandidateList(
        list: List<Candidate> = emptyList()
) {

    /**
     * Only the initial list is sorted, stably, so equal priorities keep input order; candidates
     * added later are not re-sorted.
     */
    val candidates: MutableList<Candidate> = list.sortedWith(CandidateComparator()).toMutableList()
    var iterator: Iterator<Candidate>? = null
    var selected: Candidate? = null

    fun clear() {
        resetSelection()
        candidates.clear()
    }

    private fun resetSelection() {
        iterator = null
        selected = null
    }

    fun hasCandidateWithPrefix(prefix: String): Boolean {
        val candidate = candidates.firstOrNull { it.adfName.startsWith(prefix) }
        return candidate != null
    }

    override fun toString(): String {
        return "CandidateList(candidates=$candidates"
    }

    /**
     * The casts throw ClassCastException if this comparator is used on anything other than
     * Candidate.
     */
    class CandidateComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Candidate).priority, (o2 as Candidate).priority)
        }
    }

}
