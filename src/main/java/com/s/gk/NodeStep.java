package com.s.gk;

import com.s.logging.Logger;
import com.s.devices.TlvNode;
import com.s.workflow.Executable;

/**
 * A step that holds a {@link TlvNode}.
 *
 * @see TlvNode
 */
public final class NodeStep implements Executable {
    private Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");
    public TlvNode node;

    /**
     * Constructor.
     *
     * @param node The node.
     */
    public NodeStep(TlvNode node) {
        this.node = node;
    }

    /**
     * Nothing is done with node. Unlike the other steps, this one logs and converts nothing.
     */
    @Override
    public void execute() {
    }
}
