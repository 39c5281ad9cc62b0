package com.s.callbacks;

import com.s.codec.ByteData;
import com.s.message.Message;

/** Told by a step handler how its message ended: a failure, a result, or done. */
public interface Callback {

    void onError(Message message, Exception error);

    void onResult(ByteData result);

    void onComplete();
}
