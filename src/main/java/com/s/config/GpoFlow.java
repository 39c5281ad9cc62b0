package com.s.config;

import com.s.builders.ProcessMessageBuilder;
import com.s.config.KernelConfig;
import com.s.gw.Hub;
import com.s.context.Settings;
import com.s.ids.Identifier;
import com.s.ids.Identifiers;
import com.s.logging.Logger;
import com.s.gm.RouterParser;
import com.s.session.ReaderBase;
import com.s.statemachine.DefaultStateMachine;
import com.s.statemachine.State;
import com.s.statemachine.StateMachine;
import com.s.steps.ErrorHandler;

import java.util.Arrays;

public class GpoFlow extends ReaderBase {
    static {
        Logger.create("ContactlessReaderSdk::core", GpoFlow.class.getClass().getSimpleName(), "3.0.6");
    }

    public GpoFlow(final Hub hub, final KernelConfig config, final Settings settings) {
        super(hub, config.parameters(), new GpoData(config, new GpoEvents(), new GpoStates()),
                Arrays.asList(new Identifier[]{config.primaryId(), config.secondaryId(), config.tertiaryId()}), settings);
    }

    @Override
    public final StateMachine createStateMachine() {
        final GpoData data = (GpoData) this.terminalData;
        final StateMachine machine = new DefaultStateMachine(data,
                new Identifier(Identifiers.defaultNamespace(), "GPO_STATE_MACHINE"));
        machine.setInitialState(this.createPrimaryStep(data));
        machine.addState(this.createSecondaryStep(data));
        machine.addState(this.createTertiaryStep(data));
        machine.addTransition(data.states.firstState(), data.states.secondState());
        machine.chain(data.states.secondState(), data.states.thirdState());
        machine.chain(data.states.thirdState(), data.states.firstState());
        machine.setErrorHandler(new ErrorHandler(this.hub, data, this.settings()));
        return machine;
    }
    
    private State createPrimaryStep(final GpoData data) {
        final State state = new State(data.states.firstState());
        state.on(data.events.first(), new PdolHandler(this.hub));
        return state;
    }
    
    private State createSecondaryStep(final GpoData data) {
        final State state = new State(data.states.secondState());
        final GpoCommand command = new GpoCommand(this.hub);
        state.defaultHandler = command;
        return state;
    }
    
    private State createTertiaryStep(final GpoData data) {
        final State state = new State(data.states.thirdState());
        state.on(data.events.second(), new ContactlessSession(this.hub, new RouterParser()));
        return state;
    }
    
    @Override
    public final ProcessMessageBuilder createMessageBuilder() {
        return new GpoProcessMessageBuilder(((GpoData) this.terminalData).events, this.settings());
    }
}
