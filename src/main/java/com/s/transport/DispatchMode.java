package com.s.transport;

import com.s.hub.DeliveryMode;

/** How the SDK's parts take their messages: on the sender's thread, or queued on their own. */
public enum DispatchMode {
    SYNC(DeliveryMode.SYNC),
    ASYNC(DeliveryMode.QUEUED);

    public final DeliveryMode delivery;

    DispatchMode(DeliveryMode delivery) {
        this.delivery = delivery;
    }
}
