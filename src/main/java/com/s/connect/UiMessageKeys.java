package com.s.connect;

import com.s.process.ProcessKey;

/** The keys of the UI request message and of the message that completes it. */
public final class UiMessageKeys {

    public final ProcessKey requestKey;
    public final ProcessKey completionKey;

    public UiMessageKeys(ProcessKey requestKey, ProcessKey completionKey) {
        this.requestKey = requestKey;
        this.completionKey = completionKey;
    }
}
