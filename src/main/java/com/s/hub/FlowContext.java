package com.s.hub;

/** The context a flow's handlers work in. */
public interface FlowContext extends TerminalContext {
}
