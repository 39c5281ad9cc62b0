package com.gardatia.selection

import com.gardatia.transaction.FlowStep
import com.gardatia.transaction.Outcome
import com.gardatia.transaction.TransactionFlow

class SelectApplicationStep : FlowStep<TransactionFlow> {

    override fun execute(flow: TransactionFlow) {
        flow.runSession({
            // Try the candidates in turn until one is selected or the list runs out.
            while (true) {
                val transaction = flow.releaseSession().adfName
                // The iterator is created only on the first pass and kept on the session object,
                // so each retry resumes after the last candidate tried.
                if (transaction.iterator == null) {
                    transaction.iterator = transaction.tlvs.listIterator()
                }
                val iterator = transaction.iterator
                transaction.current = if (iterator != null && iterator.hasNext()) iterator.next() else null

                val candidate = transaction.current
                // Once the list is used up, NO_APPLICATION is dispatched and the loop ends.
                if (candidate == null) {
                    flow.dispatch(Outcome.NO_APPLICATION)
                } else {
                    val response = flow.getProcessing().selectApplication(candidate.describe())
                    // A failed select moves on to the next candidate instead of ending the step.
                    if (!response.isSuccessful()) continue
                    // Only a successful select stores its content and advances the flow.
                    flow.releaseSession().scheduler = response.content()
                    flow.proceed()
                }
                break
            }
        })
    }
}
