package com.s.hub;

import com.s.message.Message;

/** A reply kept for the requester that waits on it. */
final class PendingReply {

    final Message message;

    PendingReply(Message message) {
        this.message = message;
    }
}
