/*
 * Loads the card's profile tag and transaction flags into the inherited fields, then runs the base
 * class's read, check and complete sequence for the session's application and kernel type.
 */
package com.s.fz;

import com.s.devices.FlagsTransaction;
import com.readersdk.devices.ProfileTag;
import com.s.gw.Hub;

public final class ProfileStep extends com.readersdk.profile.ProfileCheckStep {

    public ProfileStep(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute(com.readersdk.message.Message message, com.readersdk.runtime.StepContext context, com.readersdk.callback.StepCallback request) {
        com.readersdk.logging.Logger entryLog = this.logger;
        final com.readersdk.session.Session session = (com.s.gb.KernelContext) context;
        this.profile = (ProfileTag) this.cardTags.get(130);
        this.transactionFlags = (FlagsTransaction) this.configTags.get(14647579);
        this.readProfile();
        this.checkProfile();
        this.complete(session.application.getData(), session.application.getKernelType());
        com.readersdk.logging.Logger exitLog = this.logger;
    }

    @Override
    public final boolean matchesProfile(com.readersdk.bytes.ByteValue value) {
        // The length check comes first, so toHex is skipped for values under four bytes. The
        // prefix is all digits, so hex letter case does not matter. For example, bytes 08 01 01 00
        // 05 with flags enabled give true.
        return value.length() >= 4 && value.toHex().startsWith("08010100") && this.transactionFlags.isEnabled();
    }
}
