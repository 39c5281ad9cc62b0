/*
 * Builds the state graph that drives a transaction kernel and exposes its connection settings. The
 * constructor wraps the configuration, signals, a new KernelStrings and the connection in a
 * KernelContext. It hands that context to the base Kernel along with the kernel id, the
 * configuration identifier as the single list entry, and the chain. createKernel reads the context
 * back, registers two signal handlers on one node, attaches one handler to each of three states,
 * and adds a session node. It then wires transitions between the four state identifiers held by
 * KernelStrings.
 */
package com.s.gb;

import com.s.config.Configuration;
import com.s.graph.StateGraph;
import com.s.handlers.GetProcessingDataHandler;
import com.s.gw.Hub;

import java.util.Arrays;

public final class EmvKernel extends com.s.kernel.Kernel {
    public EmvKernel(
            Hub controller,
            Configuration config,
            com.s.signals.KernelSignals kernelConfig,
            com.s.signals.KernelConnection connection,
            com.s.hub.Chain chain
    ) {
        super(
                controller,
                config.getKernelId(),
                new KernelContext(
                        config,
                        kernelConfig,
                        new KernelStrings(),
                        connection
                ),
                Arrays.asList(
                        config.getIdentifier()),
                chain
        );
    }

    @Override
    public final StateGraph createKernel() {
        // The cast depends on the constructor having passed a KernelContext as the base context.
        KernelContext context = (KernelContext) this.context;
        StateGraph node = new com.s.graph.KernelGraph(
                context,
                new com.s.ids.Identifier(
                        com.s.ids.Identifiers.generate(),
                        "Emv Transaction Kernel"
                )
        );

        com.s.graph.StateNode readerNode = new com.s.graph.StateNode(
                context.strings.getFirst()
        );
        // The first node dispatches by signal. The primary signal goes to a reader signal handler,
        // and the secondary signal to a contactless read handler that wraps a ContactlessReader
        // built from the same context and session.
        readerNode.addHandler(
                context.kernelConfig.getPrimarySignal(),
                new com.s.handlers.ReaderSignalHandler(this.readerContext)
        );
        com.s.ft.ContactlessReader emvTransactionLogNode = new com.s.ft.ContactlessReader(
                context,
                this.getSession(),
                this.readerContext
        );
        readerNode.addHandler(
                context.kernelConfig.getSecondarySignal(),
                new com.s.handlers.ContactlessReadHandler(this.readerContext, emvTransactionLogNode)
        );
        // This node is added with addNode and carries per-signal handlers. The three states below
        // go through addState, each with a single handler.
        node.addNode(readerNode);

        com.s.graph.StateNode terminalNode = new com.s.graph.StateNode(
                context.strings.getThird()
        );
        com.s.handlers.TransactionCandidatesHandler transactionCandidatesNode = new com.s.handlers.TransactionCandidatesHandler(this.readerContext);
        terminalNode.handler = transactionCandidatesNode;
        node.addState(terminalNode);

        com.s.graph.StateNode readNode = new com.s.graph.StateNode(
                context.strings.getSecond()
        );
        GetProcessingDataHandler getProcessingDataNode = new GetProcessingDataHandler(this.readerContext);
        readNode.handler = getProcessingDataNode;
        node.addState(readNode);

        com.s.graph.StateNode transactionNode = new com.s.graph.StateNode(
                context.strings.getFourth()
        );
        com.s.fz.ProcessHandler generateCertificateNode = new com.s.fz.ProcessHandler(this.readerContext);
        transactionNode.handler = generateCertificateNode;
        node.addState(transactionNode);

        com.s.nodes.SessionNode sessionNode = new com.s.nodes.SessionNode(
                this.readerContext,
                context,
                this.getSession()
        );
        node.addNode(sessionNode);

        // Transitions between states
        node.addInitialTransition(
                context.strings.getFirst(),
                context.strings.getThird()
        );
        // Entry goes from the first state to the third, then to the second. From the second the
        // flow can go back to the first or on to the fourth, and the fourth returns to the first.
        node.addTransition(
                context.strings.getThird(),
                context.strings.getSecond()
        );
        node.addTransition(
                context.strings.getSecond(),
                context.strings.getFirst()
        );
        node.addTransition(
                context.strings.getSecond(),
                context.strings.getFourth()
        );
        node.addTransition(
                context.strings.getSecond(),
                context.strings.getFirst()
        );

        node.addTransition(
                context.strings.getFourth(),
                context.strings.getFirst()
        );

        return node;
    }

    @Override
    public final com.s.settings.KernelSettings getConfig() {
        // The settings object is the KernelConnection stored in the context at construction.
        return ((KernelContext) this.context).connection;
    }
}
