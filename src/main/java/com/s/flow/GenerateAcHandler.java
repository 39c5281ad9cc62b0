/*
 * Decides whether the GENERATE AC command asks for CDA, downgrading the requested AC type to AAC
 * in one case, and then sends the command. The choice is stored as a PowerRecord in the primary
 * reader. That record is sent with tag 14647559 as the command's related data. The callback then
 * receives the exchange's pending response.
 */
package com.s.flow;

import com.s.eu.ApduCommand;
import com.s.callback.StepCallback;
import com.s.command.CommandStep;
import com.s.ex.ProcessingContext;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.gw.Hub;
import com.s.host.TransactionContext;
import com.s.message.Message;
import com.s.tags.ApplicationCapabilities;
import com.s.tags.ApplicationProfile;
import com.s.devices.ContactlessFlags;
import com.s.devices.FlagTagSet;
import com.s.devices.FlagsTransaction;
import com.s.devices.PowerRecord;
import com.s.devices.Registry;
import com.s.tags.RequestedAcType;
import com.s.devices.TlvMap;

public final class GenerateAcHandler extends CommandStep {
    private ReaderHandle registry;
    private ReaderHandle secondaryReader;
    private ReaderHandle thirdReader;

    public GenerateAcHandler(Hub hub) {
        super(hub);
        this.registry = ((ReaderController) controller()).getPrimaryReader();
        this.secondaryReader = ((ReaderController) controller()).getSecondaryReader();
        this.thirdReader = ((ReaderController) controller()).getThirdReader();
    }

    @Override
    public final void handle(Message message, TransactionContext context, StepCallback callback) {
        ProcessingContext processingContext = (ProcessingContext) context;
        FlagTagSet flags = (FlagTagSet) this.registry.get(Integer.valueOf(149));
        RequestedAcType acType = (RequestedAcType) this.registry.get(Integer.valueOf(-16777204));
        ContactlessFlags contactlessFlags = (ContactlessFlags) this.registry.get(Integer.valueOf(-16777197));
        ApplicationCapabilities capabilities = (ApplicationCapabilities) this.secondaryReader.get(Integer.valueOf(40797));
        // If CDA is not selected, no CDA is requested. If authentication failed, no CDA is
        // requested, and the type becomes AAC when tag 14647579 is enabled and profile bit 2 is
        // set. Otherwise any non-AAC type requests CDA, and AAC requests it only when capabilities
        // exist and support CDA over AAC.
        if (!contactlessFlags.isCdaSelected()) {
            storeResult(acType, false);
        } else if (flags.isAuthenticationFailed()) {
            ApplicationProfile profile = (ApplicationProfile) this.secondaryReader.get(Integer.valueOf(130));
            boolean downgrade = ((FlagsTransaction) this.thirdReader.get(Integer.valueOf(14647579))).isEnabled() && profile.isBit2Set();
            if (downgrade) {
                acType.setAac();
            }
            storeResult(acType, false);
        } else {
            if (acType.isAac()) {
                storeResult(acType, capabilities != null && capabilities.supportsCdaOverAac());
            } else {
                storeResult(acType, true);
            }
        }
        TlvMap relatedData = new TlvMap();
        // storeResult must run before this map is built, because tag 14647572 is the tag of the
        // record it creates.
        relatedData.add(this.registry.get(Integer.valueOf(14647559)));
        relatedData.add(this.registry.get(Integer.valueOf(14647572)));
        sendCommand(ApduCommand.GENERATE_AC, processingContext.deviceConfig.commandOptions(), processingContext, processingContext.session.channel(), relatedData);
        callback.onCommandSent(processingContext.exchange.pendingResponse());
    }

    // Stores the requested AC type and the CDA request flag as a new tag record.
    private void storeResult(RequestedAcType acType, boolean cdaRequested) {
        // A new record is created on each call and put into the primary reader, from which tag
        // 14647572 is then read into the related data.
        PowerRecord record = (PowerRecord) Registry.create(14647572);
        acType.value().toHex();
        record.setAcType(acType.code());
        record.setCdaRequested(cdaRequested);
        this.registry.put(record);
    }
}
