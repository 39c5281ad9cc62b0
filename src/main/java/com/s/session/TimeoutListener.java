package com.s.session;

/** Told by a {@link TimeoutThread} when its delay has passed. */
public interface TimeoutListener {

    void onTimeout();
}
