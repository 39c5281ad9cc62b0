package com.s.api;

/** What the POS tells of its terminal. */
public interface TerminalInfo {
}
