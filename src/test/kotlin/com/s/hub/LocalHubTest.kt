package com.s.hub

import android.app.Application
import com.s.gg.ReaderController
import com.s.message.Message
import com.s.message.MessageBuilder
import com.s.message.Payload
import com.s.pipeline.Handler
import com.s.process.ProcessIds
import com.s.process.ProcessKey
import com.s.transport.ConnectLayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

private fun message(from: ProcessKey, to: ProcessKey, key: ProcessKey, payload: Payload?): Message =
    MessageBuilder().apply { source = from; destination = to; this.key = key; this.payload = payload }.build()

// The reader's outcome builders look tags up in TagRegistry, whose initialiser calls Android.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalHubTest {

    /** Answers every message but its start message with the same key and payload. */
    private class EchoSdk(hub: Hub, key: ProcessKey, terminal: TerminalContext, managers: List<ProcessKey>) :
        AbstractSdk(hub, key, terminal, managers, DeliveryMode.QUEUED) {
        override fun createConnectLayer() = ConnectLayer(terminal, Handler { message, _, _ ->
            if (message.key != initId) hub.send(message(message.destination, message.source, message.key, message.payload))
        })
    }

    private fun key(name: String) = ProcessKey(ProcessIds.next(), name)

    @Test
    fun routesARequestToARegisteredWorkerAndBack() {
        val controller = ReaderController()
        val hub = LocalHub(controller)
        val manager = key("MANAGER")
        val worker = key("WORKER")
        EchoSdk(hub, worker, controller, listOf(manager))
        hub.start()

        val payload = Payload()
        val reply = hub.request(message(manager, worker, key("PING"), payload))
        assertEquals(worker, reply.source)
        assertEquals(manager, reply.destination)
        assertSame(payload, reply.payload)
        assertSame(controller, hub.readerController)

        // a sender the worker did not name as manager is refused
        val stranger = key("STRANGER")
        val refused = runCatching { hub.send(message(stranger, worker, key("PING"), payload)) }.exceptionOrNull()
        assertTrue(refused is SecurityException)
    }
}
