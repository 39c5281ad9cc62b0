/*
 * Handles cardholder verification in up to three stages: a boolean chain of support, limit and
 * list assessments, then a selection assessment, then a loop assessment. A false chain result
 * routes straight to afterVerification. Otherwise a selection map, when present, becomes a process
 * message sent through the hub, and the step ends with done. When no map is present, the loop
 * assessment runs and the flow routes to afterVerification.
 */
package com.s.fz;

import com.readersdk.assessment.BooleanAssessmentChain;
import com.s.devices.TlvMap;
import com.s.gw.Hub;

import java.util.Optional;

public final class VerificationStep implements com.readersdk.kernel.KernelStep {
    private Hub hub;
    private com.readersdk.assessment.Assessment<Boolean> tagAssessments;
    private com.readersdk.assessment.Assessment<Optional<TlvMap>> selectionAssessment;
    private com.readersdk.assessment.AssessmentChain<Boolean> assessmentChain;
    private com.readersdk.logging.Logger logger = com.readersdk.logging.Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");

    public VerificationStep(Hub hub) {
        this.hub = hub;
        this.assessmentChain = new BooleanAssessmentChain();
        // The chain runs support, then limit, then list, and its single boolean decides whether
        // the later stages run at all.
        this.assessmentChain.add(new com.readersdk.verificationchecks.CvmSupportAssessment(hub)).add(new com.readersdk.verificationchecks.CvmLimitAssessment(hub)).add(new com.readersdk.verificationchecks.CvmListAssessment(hub));
        this.selectionAssessment = new com.readersdk.verificationchecks.CvmSelectionAssessment(hub);
        this.tagAssessments = new com.zaldanix.cvm.CvmLoopAssessment(hub);
    }

    @Override
    public final void execute(com.readersdk.message.Message message, com.readersdk.runtime.StepContext context, com.readersdk.callback.StepCallback request) {
        com.s.gb.KernelContext session = (com.s.gb.KernelContext)context;
        boolean shouldContinue = this.assessmentChain.performAssessment();
        // On false neither the selection nor the loop assessment is evaluated.
        if (!shouldContinue) {
            request.next(session.router.afterVerification());
        } else {
            Optional<TlvMap> _appSelectionOpt = this.selectionAssessment.performAssessment();
            if (_appSelectionOpt.isPresent()) {
                TlvMap _appSelectionMap = _appSelectionOpt.get();
                com.readersdk.kernels.KernelType _cardConfig = session.application.getKernelType();
                // Same fatal check as the other steps: an unregistered kernel type throws before
                // anything is sent or routed.
                if (!com.readersdk.messagebuilders.MessageBuilders.BUILDERS.containsKey(_cardConfig)) {
                    throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
                }

                com.readersdk.message.Message _messageBuilder = ((com.readersdk.processmessage.ProcessMessageBuilder) com.readersdk.messagebuilders.MessageBuilders.BUILDERS.get(_cardConfig)).build(session.application.getData(), _appSelectionMap, false);
                this.hub.send(_messageBuilder);
                // Ending with done here means afterVerification is not reached on this path.
                request.done();
            } else {
                // The loop assessment's boolean result is discarded; routing continues regardless.
                this.tagAssessments.performAssessment();
                request.next(session.router.afterVerification());
            }

        }
    }
}
