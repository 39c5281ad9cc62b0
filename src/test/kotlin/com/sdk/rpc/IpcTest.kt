/*
 * Exercises two IPC paths: AidlRpcChannel calling an in-process AidlRpc stub, and a
 * ProtoContentProvider whose delegate is a shared Mailbox. Robolectric creates the provider
 * through its no-argument constructor, so its factory reads the mailbox from the companion. The
 * test must therefore set the mailbox before setupContentProvider. Writes through the resolver and
 * through ProviderMessageWriter land in the mailbox, and reading the URI returns the last bytes
 * written.
 */
package com.sdk.rpc

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.sdk.provider.DelegateFactory
import com.sdk.provider.ProtoContentProvider
import com.sdk.provider.ProtoContentProviderConfig
import com.sdk.provider.ProviderMessageWriter
import com.sdk.provider.WriteMessageBlock
import com.stripe.core.aidlrpc.AidlRpc
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcStreamListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IpcTest {

    /** The service end: answers each request with its id and its content in capitals. */
    private class EchoService(private val answer: Boolean = true) : AidlRpc.Stub() {
        /**
         * Decodes the request bytes and, when answer is true, completes with the same id and the
         * content upper-cased; with answer false the listener is never called.
         */
        override fun makeRequest(request: ByteArray, listener: AidlRpcListener) {
            val decoded = RpcRequest.ADAPTER.decode(request)
            if (answer) {
                listener.onComplete(RpcResponse.ADAPTER.encode(RpcResponse(request_id = decoded.id, content = decoded.content.utf8().uppercase().encodeUtf8())))
            }
        }
        /**
         * The remaining calls do nothing; the channel test uses only makeRequest.
         */
        override fun setUpdateListener(id: String?, listener: AidlRpcUpdateListener?) = Unit
        override fun clearUpdateListener(id: String?) = Unit
        override fun makeStreamingRequest(request: ByteArray?, listener: AidlRpcStreamListener?) = Unit
    }

    @Test
    fun callsThroughTheRpcChannel() {
        // Content ready? comes back as READY? under request_id 7.
        val response = AidlRpcChannel(EchoService()).call("r-7", RpcRequest(id = 7, service = "reader", method = "status"), "ready?".toByteArray())
        assertEquals(7L, response.request_id)
        assertEquals("READY?", response.content.utf8())

        // The stub never completes, so after 50 ms the call fails with RpcException.
        val silent = AidlRpcChannel(EchoService(answer = false), timeoutMillis = 50)
        val failure = runCatching { silent.call("r-8", RpcRequest(id = 8), ByteArray(0)) }.exceptionOrNull()
        assertTrue(failure is RpcException)
    }

    /** The delegate the provider is given: keeps what is written, serves what it last took. */
    private class Mailbox(override val source: ProtoContentProviderConfig) : WriteMessageBlock<RpcResponse> {
        /**
         * Kept in write order; read returns the newest entry and throws NoSuchElementException
         * while nothing has been written.
         */
        val written = mutableListOf<ByteArray>()
        override fun write(message: ByteArray) {
            written += message
        }
        override fun read(): ByteArray = written.last()
    }

    class MailboxProvider : ProtoContentProvider() {
        /**
         * Returns the companion's mailbox, which must be set before Robolectric creates the
         * provider.
         */
        override val delegateFactory = DelegateFactory { mailbox }
    }

    @Test
    fun passesMessagesThroughTheProtoContentProvider() {
        val uri = Uri.parse("content://com.dalvaria.test.proto/messages")
        mailbox = Mailbox(ProtoContentProviderConfig(uri, "request"))
        Robolectric.setupContentProvider(MailboxProvider::class.java, "com.dalvaria.test.proto")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val resolver = context.contentResolver

        // The provider reports the protobuf MIME type.
        assertEquals("application/x-protobuf", resolver.getType(uri))
        // The bytes under the request column from the config reach the mailbox, and insert returns
        // the same URI.
        assertEquals(uri, resolver.insert(uri, ContentValues().apply { put("request", byteArrayOf(1, 2, 3)) }))
        assertArrayEquals(byteArrayOf(1, 2, 3), mailbox.written.single())

        val message = RpcResponse(request_id = 9, content = "paid".encodeUtf8())
        // Unconfined starts the write on the calling thread; the writer must report success.
        assertTrue(runBlocking { ProviderMessageWriter(context, Dispatchers.Unconfined, mailbox).write(message) })
        // Exactly one change notification, and it is for the provider URI.
        assertEquals(listOf(uri), shadowOf(resolver).notifiedUris.map { it.uri })
        // left open: closing a descriptor under Robolectric needs java.io opened to it, which this JVM does not
        val read = resolver.openInputStream(uri)!!.readBytes()
        // The stream returns the mailbox's last bytes, which decode back to an equal message.
        assertEquals(message, RpcResponse.ADAPTER.decode(read))
    }

    companion object {
        /**
         * Held in the companion so the provider instance Robolectric builds and the test share the
         * same mailbox.
         */
        private lateinit var mailbox: Mailbox
    }
}
