/*
 * Runs readiness, configuration and state assessments, then sends a process message for the
 * session's kernel type and ends the step with done. A kernel type with no registered builder
 * throws a SecurityException instead.
 */
package com.s.fz;

import com.readersdk.assessment.BooleanAssessmentChain;
import com.s.gw.Hub;

public final class ProcessHandler implements com.readersdk.kernel.KernelStep {
    private Hub hub;
    private com.readersdk.assessment.AssessmentChain<Boolean> assessment;
    private com.readersdk.logging.Logger logger = com.readersdk.logging.Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");

    public ProcessHandler(Hub hub) {
        this.hub = hub;
        this.assessment = new BooleanAssessmentChain();
        this.assessment.add(new com.readersdk.processchecks.ProcessReadinessAssessment(hub)).add(new com.readersdk.processchecks.ProcessConfigAssessment(hub)).add(new com.readersdk.processchecks.ProcessStateAssessment(hub));
    }

    @Override
    public final void execute(com.readersdk.message.Message message, com.readersdk.runtime.StepContext context, com.readersdk.callback.StepCallback request) {
        // The boolean result is ignored; the message below is sent even when the chain reports
        // false.
        this.assessment.performAssessment();
        com.readersdk.session.Session session = (com.s.gb.KernelContext) context;
        com.readersdk.kernels.KernelType cardConfig = session.application.getKernelType();
        if (!com.readersdk.messagebuilders.MessageBuilders.BUILDERS.containsKey(cardConfig)) {
            throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
        }
        // Built with no configuration map and the flag set to true, unlike the selection-driven
        // builds in the data authentication and verification steps, which pass a map and false.
        com.readersdk.message.Message messageBuilder = ((com.readersdk.processmessage.ProcessMessageBuilder) com.readersdk.messagebuilders.MessageBuilders.BUILDERS.get(cardConfig)).build(session.application.getData(), null, true);
        hub.send(messageBuilder);
        request.done();
    }
}
