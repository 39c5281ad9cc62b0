/*
 * Selects a candidate application inside a card session. The candidate iterator is kept on the
 * processing object, so each pass resumes after the last candidate tried.
 */
package com.gardatia.selection

import com.gardatia.transaction.FlowStep
import com.gardatia.transaction.Outcome
import com.gardatia.transaction.TransactionFlow

class SelectApplicationStep : FlowStep<TransactionFlow<*>> {

    override fun execute(flow: TransactionFlow<*>) {
        flow.runSession({
            // Try the candidates in turn until one is selected or the list runs out.
            while (true) {
                val transaction = flow.getProcessing().You
                // The iterator is created only when none exists yet. With candidates [A, B] where
                // A's select fails, the loop continues and picks B. If B also fails, the next pass
                // finds no element, selected becomes null, and NO_APPLICATION is dispatched.
                if (transaction.iterator == null) {
                    transaction.iterator = transaction.candidates.listIterator()
                }
                val iterator = transaction.iterator
                transaction.selected = if (iterator != null && iterator.hasNext()) iterator.next() else null

                val candidate = transaction.selected
                if (candidate == null) {
                    flow.dispatch(Outcome.NO_APPLICATION)
                } else {
                    val response = flow.cardReader().selectApplication(candidate.describe())
                    if (!response.isSuccessful()) continue
                    // Only a successful select stores its content and proceeds.
                    flow.getProcessing().scheduler = response.responseContent
                    flow.proceed()
                }
                break
            }
        })
    }
}
