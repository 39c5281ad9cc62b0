package com.s.hub;

import com.s.message.Message;

/** A reply kept for the requester that waits on it. */
final class Response2 {

    final Message message;

    Response2(Message message) {
        this.message = message;
    }
}
