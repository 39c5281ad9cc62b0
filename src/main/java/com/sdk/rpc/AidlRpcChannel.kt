/*
 * Turns the service's asynchronous AIDL callback into a blocking call. The request is encoded and
 * sent, the calling thread waits on a latch until onComplete fires or the timeout passes, and the
 * reply is then decoded. A send failure, a timeout, a null reply and an unreadable reply each
 * become an RpcException.
 */
package com.sdk.rpc

import com.stripe.core.aidlrpc.AidlRpc
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okio.ByteString.Companion.toByteString

/**
 * An [RpcChannel] over the AIDL binder of a tap-to-pay service: each call sends the request (with the
 * call's data as its content) and waits for the service's answer.
 */
class AidlRpcChannel(
    private val rpc: AidlRpc,
    private val timeoutMillis: Long = 30_000,
) : RpcChannel {

    @Volatile
    private var listener: RpcChannel.Listener? = null

    override fun setListener(listener: RpcChannel.Listener?) {
        this.listener = listener
    }

    /**
     * Blocks the calling thread for up to timeoutMillis, 30 seconds by default.
     */
    override fun call(requestId: String, rpcRequest: RpcRequest, requestData: ByteArray): RpcResponse {
        val answer = CountDownLatch(1)
        var responseBytes: ByteArray? = null
        // The request keeps its other fields; only its content is replaced by requestData.
        val request = rpcRequest.copy(content = requestData.toByteString())
        try {
            rpc.makeRequest(
                RpcRequest.ADAPTER.encode(request),
                object : AidlRpcListener.Stub() {
                    override fun onComplete(response: ByteArray?) {
                        // The countDown/await pair makes this write visible to the waiting thread.
                        responseBytes = response
                        answer.countDown()
                    }
                },
            )
        } catch (e: Exception) {
            throw RpcException("Request $requestId could not be sent", e)
        }
        // On a timeout, a reply that comes later only counts down a latch that nobody waits on.
        if (!answer.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw RpcException("Request $requestId timed out")
        }
        // A null reply still releases the latch, so it is reported here as "no response" rather
        // than as a timeout.
        val bytes = responseBytes ?: throw RpcException("Request $requestId got no response")
        return try {
            RpcResponse.ADAPTER.decode(bytes)
        } catch (e: Exception) {
            throw RpcException("Response to $requestId could not be read", e)
        }
    }
}
