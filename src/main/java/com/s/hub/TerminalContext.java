package com.s.hub;

/** The terminal the hub's components work for. */
public interface TerminalContext {
}
