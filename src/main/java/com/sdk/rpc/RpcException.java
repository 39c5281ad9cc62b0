/*
 * Checked exception for RPC failures, with a message and an optional cause.
 */
package com.sdk.rpc;

public final class RpcException extends Exception {
    public RpcException(String message) {
        super(message);
    }

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
