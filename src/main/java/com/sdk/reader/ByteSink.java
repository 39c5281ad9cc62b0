/*
 * Accepts byte arrays through two separate entry points, write and send.
 */
package com.sdk.reader;

public interface ByteSink {
    void write(byte[] bytes);

    void send(byte[] bytes);

}
