/*
 * Within a card session, selects the PPSE by name and stores the response on the model. It passes
 * runSession a callback that proceeds the flow.
 */
package com.gardatia.selection

import com.gardatia.candidates.CandidateInput
import com.gardatia.transaction.FlowStep
import com.gardatia.transaction.TransactionFlow

class SelectPpseStep : FlowStep<TransactionFlow<*>> {

    override fun execute(flow: TransactionFlow<*>) {
        // Throws ClassCastException if the model is not a CandidateInput.
        val model = flow.model() as CandidateInput
        flow.runSession(
            { model.ppseResponse = flow.cardReader().selectPpse(ppseName) },
            ProceedCallback(flow)
            )
    }

    /**
     * Its only action is to call proceed on the flow.
     */
    internal class ProceedCallback(private val flow: TransactionFlow<*>) : (Unit) -> Unit {

        override fun invoke(unit: Unit) {
            flow.proceed()
        }
    }

    private val ppseName = "2PAY.SYS.DDF01"
}
