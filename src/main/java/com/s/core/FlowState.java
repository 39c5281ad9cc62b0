package com.s.core;

/** The state a flow's step handlers work on. */
public interface FlowState {
}
