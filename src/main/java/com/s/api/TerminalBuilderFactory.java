package com.s.api;

import com.s.devices.TlvMap;
import com.s.message.Message;
import com.s.process.ProcessKey;

/** Makes the messages that start and stop a transaction at the part that runs it. */
public interface TerminalBuilderFactory {

    Message createStart(ProcessKey from, TlvMap request);

    Message createStop(ProcessKey from);
}
