package com.s.steps;

import com.s.callbacks.StepCallback;
import com.s.hub.TerminalContext;
import com.s.message.Message;

/** A step that works on a message for the hub's terminal and tells the callback how it ended. */
public interface Step {

    void execute(Message message, TerminalContext terminal, StepCallback callback);
}
