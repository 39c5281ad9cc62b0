package com.s.config;

import com.s.eu.ApduCommand;
import com.s.gw.Hub;
import com.s.context.TerminalContext;
import com.s.gg.ReaderHandle;
import com.s.core.ReaderServices;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.ids.Identifier;
import com.s.logging.Logger;
import com.s.messages.Message;
import com.s.secure.SecureBytes;
import com.s.session.SessionData;
import com.s.statemachine.StateMachine;
import com.s.steps.CommandStep;

public final class GpoCommand extends CommandStep
{
    private final Logger logger = Logger.create("ContactlessReaderSdk::core", this.getClass().getSimpleName(), "3.0.6");
    private ReaderHandle sdkSession = ((ReaderServices) this.context.services()).readerHandle();
    private GpoData terminalData;

    public GpoCommand(final Hub hub) {
        super(hub);
    }
    
    @Override
    public final void handle(final Message message, final TerminalContext terminal, final StateMachine machine) {
        this.terminalData = (GpoData) terminal;
        final SecureBytes gpoValue = this.sdkSession.get(14647569).secureValue();
        gpoValue.markUsed();
        final TlvMap tlvMap = new TlvMap();
        tlvMap.add(Registry.create(131, gpoValue.bytes()));
        final ApduCommand command = ApduCommand.GET_PROCESSING_OPTIONS;
        final Identifier event = this.terminalData.events.second();
        final SessionData data = this.terminalData;
        this.sendCommand(command, event, data, data.parameters.transactionData(), tlvMap);
        machine.transitionTo(this.terminalData.states.thirdState());
    }
}
