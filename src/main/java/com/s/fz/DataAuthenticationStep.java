/*
 * Either hands processing back to the kernel with a process message or finishes data
 * authentication locally, depending on the selection assessments. When the assessment chain yields
 * an application configuration, a process message is built for the session's kernel type, sent
 * through the hub, and the step ends. Otherwise the step updates flags and the APDU sender held by
 * the primary reader from card tags. It then picks a configured byte by comparing secondary tag
 * values and routes to the next step. The reader handles and state are captured once in the
 * constructor from the hub's reader controller.
 */
package com.s.fz;

import com.s.devices.ApduSender;
import com.s.devices.ByteTagSet;
import com.s.devices.ContactlessFlags;
import com.readersdk.devices.DefaultConfigTag;
import com.s.devices.FlagTagSet;
import com.readersdk.devices.MatchedConfigTag;
import com.readersdk.devices.ProfileTag;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.gw.Hub;

import java.util.Objects;
import java.util.Optional;

public final class DataAuthenticationStep implements com.readersdk.kernel.KernelStep {
    private Hub hubRef;
    private com.readersdk.matching.TagMatcher matcher;
    private com.readersdk.assessment.AssessmentChain<Optional<TlvMap>> selectionAssessments;
    private com.s.gg.ReaderHandle primaryReader;
    private com.s.gg.ReaderHandle secondaryTags;
    private com.s.gg.ReaderHandle cardTags;
    private com.readersdk.reader.ReaderState readerState;
    private com.readersdk.logging.Logger logger = com.readersdk.logging.Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");

    public DataAuthenticationStep(Hub hub, com.readersdk.matching.TagMatcher matcher) {
        this.hubRef = hub;
        this.matcher = matcher;
        com.s.gg.ReaderController readerController = (com.s.gg.ReaderController)hub.getReaderController();
        this.primaryReader = readerController.getPrimaryReader();
        this.secondaryTags = readerController.getSecondaryTags();
        this.cardTags = readerController.getCardTags();
        this.readerState = readerController.state;
        (this.selectionAssessments = new com.readersdk.assessment.SelectionAssessmentChain()).add(new com.readersdk.selectionchecks.ApplicationSelectionAssessment(hub));
        this.selectionAssessments.add(new com.s.ga.TerminalAmountAssessment(hub));
        this.selectionAssessments.add(new com.readersdk.selectionchecks.CardDataAssessment(hub));
        this.selectionAssessments.add(new com.readersdk.selectionchecks.TerminalDataAssessment(hub));
        this.selectionAssessments.add(new com.readersdk.selectionchecks.KernelDataAssessment(hub));
    }

    @Override
    public final void execute(com.readersdk.message.Message message, com.readersdk.runtime.StepContext context, com.readersdk.callback.StepCallback request) {
        com.s.gb.KernelContext session = (com.s.gb.KernelContext)context;
        Optional<TlvMap> _appConfigOpt = this.selectionAssessments.performAssessment();
        if (_appConfigOpt.isPresent()) {
            TlvMap _appConfigMap = _appConfigOpt.get();
            com.readersdk.kernels.KernelType cardConfig = session.application.getKernelType();
            // An unknown kernel type is fatal: the SecurityException leaves the step without
            // sending anything or calling the callback.
            if (!com.readersdk.messagebuilders.MessageBuilders.BUILDERS.containsKey(cardConfig)) {
                throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
            }
            // The assessed configuration map and the false flag distinguish this message from the
            // one ProcessHandler builds with a null map and true.
            com.readersdk.message.Message messageBuilder = ((com.readersdk.processmessage.ProcessMessageBuilder) com.readersdk.messagebuilders.MessageBuilders.BUILDERS.get(cardConfig)).build(session.application.getData(), _appConfigMap, false);
            this.hubRef.send(messageBuilder);
            // done rather than next: the flow stops here instead of routing to another step.
            request.done();
        } else {
            ContactlessFlags pollTerminationFlags = (ContactlessFlags)this.primaryReader.get(-16777197);
            ByteTagSet byteTagSet = (ByteTagSet)this.primaryReader.get(40755);
            // The tag checks and APDU update run only when these termination flags are set; the
            // configured byte below is chosen either way.
            if (pollTerminationFlags.isSet()) {
                int[] primaryTags = { 143, 144, 40754, 40774, 40775, 40778 };
                FlagTagSet flagTags = (FlagTagSet)this.primaryReader.get(149);
                // the first missing card tag sets both flags
                for (int i = 0; i < 6; ++i) {
                    if (this.cardTags.get(primaryTags[i]) == null) {
                        flagTags.setAuthenticationFailed();
                        flagTags.setDataMissing();
                        break;
                    }
                }
                // Independently of missing tags, a mismatch between card tags 132 and 143 also
                // marks authentication as failed.
                if (!this.tagsMatch()) {
                    flagTags.setAuthenticationFailed();
                }
                ApduSender apdu = (ApduSender)this.primaryReader.get(-16777195);
                TlvNode profileTag = (ProfileTag)this.cardTags.get(130);
                // The APDU sender is refreshed from the card's profile tag value with a no-op
                // completion, then written back to the primary reader.
                apdu.update(profileTag.getValue(), () -> {});
                profileTag.getValue().toHex();
                apdu.getValue().toHex();
                this.primaryReader.put(apdu);
            }
            byte[] aid1 = this.secondaryTags.get(40706).getValue().toBytes();
            com.readersdk.bytes.ByteValue.of(aid1).toHex();
            byte[] aid2 = this.secondaryTags.get(14647590).getValue().toBytes();
            com.readersdk.bytes.ByteValue.of(aid2).toHex();
            // Compares the first aid1.length bytes of both values; only a result of exactly 1
            // takes the matched branch, which also raises the reader state indicator.
            final int result = com.readersdk.bytes.ByteArrays.compare(aid1, 0, aid2, 0, aid1.length);
            // the configured byte depends on whether the two values match
            if (result == 1) {
                this.readerState.indicator.set(true);
                byteTagSet.set(((MatchedConfigTag) this.secondaryTags.get(14647576)).getValue().get(0));
            } else {
                byteTagSet.set(((DefaultConfigTag) this.secondaryTags.get(14647577)).getValue().get(0));
            }
            aid1 = this.secondaryTags.get(40706).getValue().toBytes();
            com.readersdk.bytes.ByteValue.of(aid1).toHex();
            aid2 = this.secondaryTags.get(14647587).getValue().toBytes();
            com.readersdk.bytes.ByteValue.of(aid2).toHex();
            // A second comparison of tag 40706, against a different secondary tag, sets only the
            // amount flag and leaves the configured byte alone.
            final int result2 = com.readersdk.bytes.ByteArrays.compare(aid1, 0, aid2, 0, aid1.length);
            if (result2 == 1) {
                ((FlagTagSet)this.primaryReader.get(149)).setAmountFlag();
            }
            request.next(session.router.afterDataAuthentication());
        }
    }
    /**
     * Reports whether card tags 132 and 143 satisfy the injected matcher; a missing tag, or any
     * exception while reading values or matching, yields false instead of propagating, so the
     * caller only sets the failure flag.
     */
    private boolean tagsMatch() {
        final TlvNode node132 = this.cardTags.get(132);
        final TlvNode node143 = this.cardTags.get(143);
        if (Objects.isNull(node132) || Objects.isNull(node143)) {
            return false;
        }
        try {
            final com.readersdk.bytes.ByteValue node132Value = node132.getValue();
            Objects.nonNull(node132Value);
            if (Objects.nonNull(node132Value) && Objects.nonNull(node143.getValue())) {
                com.readersdk.bytes.ByteValue.fromHex(node132.getValue().toHex());
                com.readersdk.bytes.ByteValue.copyOf(node143.getValue()).toHex();
            }

            return this.matcher.matches(node132.getValue().toBytes(),
                    node143.getValue().toBytes());
        } catch (final Exception ex) {
            return false;
        }
    }
}
