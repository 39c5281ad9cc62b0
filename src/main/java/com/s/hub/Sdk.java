package com.s.hub;

import com.s.message.Message;
import com.s.process.ProcessKey;

/** A component on the hub. */
public interface Sdk {

    ProcessKey getKey();

    /** Key of the first message the hub queues for the component. */
    ProcessKey getInitId();

    DeliveryMode getDeliveryMode();

    void receive(Message message);
}
