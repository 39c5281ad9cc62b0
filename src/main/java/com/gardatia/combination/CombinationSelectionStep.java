/*
 * Runs combination selection as a nested chain. The mapper turns the context into a
 * CandidateInput, and chainTo hands it to a SelectPpseStep followed by a CombinationListener. The
 * public constructor always uses CombinationMapper as that mapper.
 */
package com.gardatia.combination;

import com.gardatia.candidates.CandidateInput;
import com.gardatia.chain.ActionChain;
import com.gardatia.selection.CombinationListener;
import com.gardatia.selection.SelectPpseStep;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.StepChain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

public final class CombinationSelectionStep implements TransactionStep {
    private final ContextMapper<CandidateInput> mapper;

    @Override
    public final void runAction(ActionChain chain, Object input) {
        // Defers to the interface's default runAction after casting the input, so any input that
        // is not a TransactionContext fails with ClassCastException.
        TransactionStep.DefaultImpls.runAction(this, chain, (TransactionContext) input);
    }

    public CombinationSelectionStep() {
        this((ContextMapper<CandidateInput>) new CombinationMapper());
    }

    private CombinationSelectionStep(ContextMapper<CandidateInput> mapper) {
        this.mapper = mapper;

    }

    @Override
    public final void perform(TransactionContext context) {
        // A new two-step chain is built on each perform call and passed to chainTo together with
        // the mapper.
        StepChain chain = new StepChain().addAction(new SelectPpseStep())
                .addAction(new CombinationListener());
        context.chainTo(this.mapper, (ActionChain) chain);
    }

}
