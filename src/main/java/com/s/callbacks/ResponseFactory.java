/*
 * Creates the messages sent for one process: a TLV-based response, an error response, a completion
 * or an update.
 */
package com.s.callbacks;

import com.s.devices.TlvMap;
import com.s.message.Message;
import com.s.process.ProcessKey;

public interface ResponseFactory
{
    Message createResponse(ProcessKey param, TlvMap param2);

    Message createErrorResponse(ProcessKey param, Exception param2);

    Message createCompleted(ProcessKey param, TlvMap param2);

    Message createUpdate(ProcessKey param, TlvMap param2);
}
