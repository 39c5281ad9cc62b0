/*
 * Runs LocalHub with small test SDKs to check routing: an echo worker, a recorder, and SDKs
 * wrapping the encode and UI handlers. Each SDK is only constructed, never handed to the hub, yet
 * the hub routes to it, so constructing one is enough for it to be reached. Each SDK names the
 * managers allowed to send to it, and a sender not named is refused with SecurityException.
 * hub.start() is called after all SDKs exist. Requests whose reply crosses a queued SDK run on a
 * separate executor with a timeout.
 */
package com.s.hub

import android.app.Application
import com.s.codec.ByteData
import com.s.coder.EncodeHandler
import com.s.connect.ConnectComponent
import com.s.connect.ReaderConnectHandler
import com.s.contactless.ContactlessComponent
import com.s.devices.UiRequestData
import com.s.er.Coder
import com.s.gg.ReaderController
import com.s.message.Message
import com.s.message.MessageBuilder
import com.s.message.Payload
import com.s.payload.BytesPayload
import com.s.payloads.EncodeRequestPayload
import com.s.payloads.UiRequestPayload
import com.s.pipeline.Handler
import com.s.process.ProcessIds
import com.s.process.ProcessKey
import com.s.transport.ConnectLayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Echo replies reuse this with source and destination swapped; payload may be null.
 */
private fun message(from: ProcessKey, to: ProcessKey, key: ProcessKey, payload: Payload?): Message =
    MessageBuilder().apply { source = from; destination = to; this.key = key; this.payload = payload }.build()

// The reader's outcome builders look tags up in TagRegistry, whose initialiser calls Android.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalHubTest {

    /** Answers every message but its start message with the same key and payload. */
    private class EchoSdk(hub: Hub, key: ProcessKey, terminal: TerminalContext, managers: List<ProcessKey>) :
        AbstractSdk(hub, key, terminal, managers, DeliveryMode.QUEUED) {
        /**
         * Swapping source and destination sends the reply to the requester; key and payload are
         * passed on unchanged, so the requester gets back the very object it sent.
         */
        override fun createConnectLayer() = ConnectLayer(terminal, Handler { message, _, _ ->
            if (message.key != initId) hub.send(message(message.destination, message.source, message.key, message.payload))
        })
    }

    /** Keeps every message but its start message, taken on the sender's thread. */
    private class RecordingSdk(hub: Hub, key: ProcessKey, terminal: TerminalContext, managers: List<ProcessKey>) :
        AbstractSdk(hub, key, terminal, managers, DeliveryMode.SYNC) {
        /**
         * Filled on the sender's thread by SYNC delivery, so the test can read it right after send
         * returns.
         */
        val received = mutableListOf<Message>()
        override fun createConnectLayer() = ConnectLayer(terminal, Handler { message, _, _ ->
            if (message.key != initId) received += message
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
        // Sent from manager to worker; the echo must come back with those roles swapped.
        val reply = hub.request(message(manager, worker, key("PING"), payload))
        assertEquals(worker, reply.source)
        assertEquals(manager, reply.destination)
        // The same Payload instance, not an equal one, travels both ways.
        assertSame(payload, reply.payload)
        // The hub exposes the controller it was built with.
        assertSame(controller, hub.readerController)

        // a sender the worker did not name as manager is refused
        val stranger = key("STRANGER")
        // The worker listed only manager, so send from stranger throws; runCatching keeps the
        // exception so its type can be checked.
        val refused = runCatching { hub.send(message(stranger, worker, key("PING"), payload)) }.exceptionOrNull()
        assertTrue(refused is SecurityException)
    }

    @Test
    fun theContactlessCodersReplyGoesBackToTheRequester() {
        val hub = LocalHub(ReaderController())
        val manager = key("MANAGER")
        val reader = key("CONTACTLESS")
        val coder = object : Coder {
            override fun toBytes() = ByteArray(0)
            override fun decode(data: ByteArray): com.s.er.DecodeResult? = null
            override fun isValid() = true
            override fun encode(data: ByteArray) = data.reversedArray()
        }
        // Anonymous SDK around a contactless component whose coder reverses bytes; unlike EchoSdk
        // it hands messages to an EncodeHandler.
        object : AbstractSdk(hub, reader, ContactlessComponent(coder), listOf(manager), DeliveryMode.QUEUED) {
            override fun createConnectLayer(): ConnectLayer {
                // The hub is cast to the com.s.gw.Hub type that EncodeHandler takes; its second
                // argument is null.
                val encode = EncodeHandler(this.hub as com.s.gw.Hub, null)
                return ConnectLayer(terminal, Handler { m, t, c -> if (m.key != initId) encode.handle(m, t, c) })
            }
        }
        hub.start()

        val encode = message(manager, reader, key("ENCODE"), EncodeRequestPayload(ByteData.fromHex("0102")))
        // Runs on its own thread with a five-second limit, so a lost reply fails the test instead
        // of hanging it.
        val reply = Executors.newSingleThreadExecutor().submit<Message> { hub.request(encode) }.get(5, TimeUnit.SECONDS)
        assertEquals(manager, reply.destination)
        // 0102 reversed by the stub coder: the reply carries 02 01.
        assertArrayEquals(byteArrayOf(2, 1), (reply.payload as BytesPayload).bytes)
    }

    @Test
    fun aUiRequestGoesToThePosAndItsReplyBackToTheRequester() {
        val hub = LocalHub(ReaderController())
        val manager = key("MANAGER")
        val connect = key("CONNECT")
        val shown = mutableListOf<UiRequestData>()
        // The component's callback stores each UI request it is given, so the test can see what
        // reached it.
        object : AbstractSdk(hub, connect, ConnectComponent { shown += it }, listOf(manager), DeliveryMode.QUEUED) {
            override fun createConnectLayer(): ConnectLayer {
                val ui = ReaderConnectHandler(this.hub as com.s.gw.Hub)
                return ConnectLayer(terminal, Handler { m, t, c -> if (m.key != initId) ui.handle(m, t, c) })
            }
        }
        hub.start()

        val request = UiRequestData(null)
        val ask = message(manager, connect, key("UI"), UiRequestPayload(request))
        val reply = Executors.newSingleThreadExecutor().submit<Message> { hub.request(ask) }.get(5, TimeUnit.SECONDS)
        assertEquals(manager, reply.destination)
        // Exactly the one request reached the component, and a reply still came back to the
        // manager.
        assertEquals(listOf(request), shown)
    }

    @Test
    fun aRefusedRequestLeavesNoExchangeOpenThatSwallowsLaterMessages() {
        val controller = ReaderController()
        val hub = LocalHub(controller)
        val worker = key("WORKER")
        // The stranger lists the worker as its manager, so the worker may send to it but not the
        // other way round.
        val stranger = RecordingSdk(hub, key("STRANGER"), controller, listOf(worker))
        EchoSdk(hub, worker, controller, listOf(key("MANAGER")))
        hub.start()

        // request() from the stranger is refused just as send() was in the first test.
        val refused = runCatching { hub.request(message(stranger.key, worker, key("PING"), Payload())) }.exceptionOrNull()
        assertTrue(refused is SecurityException)
        val note = message(worker, stranger.key, key("NOTE"), Payload())
        hub.send(note)
        // The note reaches the stranger's list, so the refused request left nothing behind that
        // takes later messages addressed to it.
        assertEquals(listOf(note), stranger.received)
    }
}
