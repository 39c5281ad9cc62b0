package com.s.hub;

/** SYNC components get their messages on the sender's thread, QUEUED ones on their worker. */
public enum DeliveryMode {
    SYNC, QUEUED
}
