/*
 * Runs a fixed chain of outcome assessments (status, data, result, in that order), then routes the
 * flow to the step after the outcome.
 */
package com.s.fz;

import com.s.gw.Hub;

import java.util.Optional;

public final class OutcomeAssessmentStep implements com.readersdk.kernel.KernelStep {
    private com.readersdk.logging.Logger logger = com.readersdk.logging.Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");
    private com.readersdk.assessment.AssessmentChain<Optional<Void>> assessments;

    public OutcomeAssessmentStep(Hub hub) {
        (this.assessments = new com.readersdk.assessment.OutcomeAssessmentChain()).add(new com.readersdk.outcomechecks.OutcomeStatusAssessment(hub));
        this.assessments.add(new com.readersdk.outcomechecks.OutcomeDataAssessment(hub));
        this.assessments.add(new com.readersdk.outcomechecks.OutcomeResultAssessment(hub));
    }

    @Override
    public final void execute(com.readersdk.message.Message message, com.readersdk.runtime.StepContext context, com.readersdk.callback.StepCallback request) {
        // The chain's Optional result is discarded, so routing via afterOutcome happens whatever
        // the assessments return.
        this.assessments.performAssessment();
        request.next(((com.s.gb.KernelContext) context).router.afterOutcome());
    }
}
