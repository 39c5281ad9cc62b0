/*
 * Creates messages that pair two processes with UI request data, and messages that signal one
 * process's completion.
 */
package com.s.callbacks;

import com.s.devices.UiRequestData;
import com.s.message.Message;
import com.s.process.ProcessKey;

public interface PairFactory
{
    Message createPair(ProcessKey param, ProcessKey param2, UiRequestData param3);

    Message createCompletion(ProcessKey param);
}
