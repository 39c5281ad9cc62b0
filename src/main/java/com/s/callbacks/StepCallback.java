package com.s.callbacks;

import com.s.message.Message;

/** Told by a message's handler when it is done with the message or failed on it. */
public interface StepCallback {

    void onDone();

    void onError(Message message, Exception error);
}
