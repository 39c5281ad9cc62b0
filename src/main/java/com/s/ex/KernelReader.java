/*
 * Sets up a reader session around a ProcessingContext and builds the state graph that drives it.
 * Three states are named by KernelConfig identifiers, and their events are keyed by DeviceConfig
 * identifiers. The initial state dispatches terminal and batch events; a second state has an IPC
 * transport as its entry handler; a third routes merchant events to a composite of card-flow and
 * read handlers. Transitions link the states in a cycle, and a lifecycle handler is attached.
 * getSettings exposes the context's reader settings.
 */
package com.s.ex;

import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.gw.Hub;

import java.util.Arrays;

public final class KernelReader extends com.s.session.ReaderBase
{
    /**
     * Each reader gets its own KernelConfig, and the three setup IDs are passed in first, second,
     * third order.
     */
    public KernelReader(Hub hub,
                   com.s.setup.ReaderSetup setup,
                   com.s.config.DeviceConfig deviceConfig,
                   com.s.config.ReaderSettings readerSettings,
                   com.s.hub.HubListener hubListener)
    {
        super(hub,
              setup.choice(),
              new ProcessingContext(setup, deviceConfig, new KernelConfig(), readerSettings),
              Arrays.asList(setup.getFirstId(), setup.getSecondId(), setup.getThirdId()),
              hubListener);
    }

    @Override
    public final com.s.statemachine.StateGraph createStateGraph()
    {
        // context comes from ReaderBase and holds the ProcessingContext built in the constructor,
        // which is why this cast holds.
        com.s.ex.ProcessingContext processingContext = (com.s.ex.ProcessingContext) context;
        com.s.statemachine.StateGraph stateGraph = new com.s.statemachine.ContextStateGraph(processingContext, new Identifier(IdScope.getDefault()));

        // The transitions below call the same getter, which returns this same identifier, so they
        // link to this state.
        com.s.statemachine.State root = new com.s.statemachine.State(processingContext.kernelConfig.getPrimaryConfig());
        // In the initial state, a terminal-ID event goes to EntryHandler and a batch-ID event goes
        // to the default handler.
        root.on(processingContext.deviceConfig.getTerminalId(),
                      new com.s.entry.EntryHandler(sharedState));
        root.on(processingContext.deviceConfig.getBatchId(),
                      new com.s.common.DefaultHandler());

        com.s.statemachine.StateGraph rootGraph = stateGraph.withInitialState(root);

        com.s.statemachine.State authRoot = new com.s.statemachine.State(processingContext.kernelConfig.getTertiaryConfig());
        com.s.flow.IpcTransport ipcTransport = new com.s.flow.IpcTransport(sharedState);
        // This state has an entry handler only and registers no event handlers.
        authRoot.entryHandler = ipcTransport;

        com.s.statemachine.StateGraph authGraph = rootGraph.withState(authRoot);

        com.s.statemachine.State authPinPad = new com.s.statemachine.State(processingContext.kernelConfig.getSecondaryConfig());
        // One PinPad instance is shared by the card-flow handler and the read handler, so both act
        // on the same object.
        com.s.flow.PinPad pinPad = new com.s.flow.PinPad(sharedState);
        com.s.contactless.ContactlessTransaction contactlessTransaction = new com.s.contactless.ContactlessTransaction(processingContext,
                this.getEnvironment(),
                sharedState);
        com.s.ft.ContactlessReader contactlessReader = new com.s.ft.ContactlessReader(processingContext,
                this.getEnvironment(),
                sharedState);

        // A merchant-ID event in this state runs the composite of the card-flow handler and the
        // read handler.
        authPinPad.on(processingContext.deviceConfig.getMerchantId(),
                                                 new com.s.flow.CompositeHandler(sharedState,
                                                                        new com.s.flow.CardFlowHandler(sharedState,
                                                                                                 processingContext,
                                                                                                 contactlessReader,
                                                                                                 contactlessTransaction,
                                                                                                 pinPad),
                                                                        new com.s.fc.ReadHandler(sharedState,
                                                                                                    pinPad)));
        authPinPad.on(processingContext.deviceConfig.getBatchId(),
                           new com.s.common.DefaultHandler());

        authGraph.withState(authPinPad);

        // The transitions form a cycle: primary to tertiary, then return transitions from tertiary
        // to secondary and from secondary back to primary.
        stateGraph.addTransition(processingContext.kernelConfig.getPrimaryConfig(), processingContext.kernelConfig.getTertiaryConfig());
        stateGraph.addReturnTransition(processingContext.kernelConfig.getTertiaryConfig(), processingContext.kernelConfig.getSecondaryConfig());
        stateGraph.addReturnTransition(processingContext.kernelConfig.getSecondaryConfig(), processingContext.kernelConfig.getPrimaryConfig());

        // The lifecycle handler gets the same shared state, context and environment as the state
        // handlers.
        stateGraph.attach(new com.s.lifecycle.LifecycleHandler(sharedState, processingContext, this.getEnvironment()));

        return stateGraph;
    }

    @Override
    public final com.s.settings.Settings getSettings()
    {
        // settings is package-private in ProcessingContext and readable here because both classes
        // share the package.
        return ((com.s.ex.ProcessingContext) context).settings;
    }
}
