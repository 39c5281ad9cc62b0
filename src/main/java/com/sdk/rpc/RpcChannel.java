/*
 * Calls an RPC with an ID, a request and raw bytes, returning its response or throwing
 * RpcException.
 */
package com.sdk.rpc;

import com.stripe.proto.net.rpc.base.RpcRequest;
import com.stripe.proto.net.rpc.base.RpcResponse;

public interface RpcChannel {

    void setListener(Listener listener);

    RpcResponse call(String requestId, RpcRequest rpcRequest, byte[] requestData) throws RpcException;

    public interface Listener {
    }

}
