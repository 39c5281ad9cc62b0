/*
 * Exercises TaskManager tasks and StateMachineImpl. Each task runs a block, then hands the value
 * to its success callback or the thrown exception to its failure callback; those callbacks only
 * fire while the test idles the main looper. The state machine part registers an idle and a
 * reading state, permits only idle to reading, and checks that a dispatched message reaches the
 * current state's handler, which moves the machine on and so triggers onExit.
 */
package com.sdk.tasks

import android.app.Application
import android.os.Looper
import com.sdk.context.MachineContext
import com.sdk.keys.Key
import com.sdk.message.Message
import com.sdk.message.MessageBuilder
import com.sdk.statemachine.State
import com.sdk.statemachine.StateMachineImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlumbingTest {

    /** Runs the main looper until the latch opens (the tasks hand their results to the main dispatcher). */
    private fun await(latch: CountDownLatch) {
        // Polls up to 200 times with a 10 ms wait each, so a task gets about two seconds plus
        // idling time before the AssertionError.
        repeat(200) {
            // Callbacks posted to the main looper run only when the test idles it; without this
            // the latch would never open.
            shadowOf(Looper.getMainLooper()).idle()
            if (latch.await(10, TimeUnit.MILLISECONDS)) return
        }
        throw AssertionError("timed out")
    }

    @Test
    fun tasksRunAfterTheirDelayAndCancelAllStopsThem() {
        val tasks = TaskManager.create()
        val results = mutableListOf<Any>()
        val done = CountDownLatch(2)
        tasks.createTask<Int>(20).execute({ 6 * 7 }, { results += it; done.countDown() }, { results += it; done.countDown() })
        // error() throws IllegalStateException with that message, so the failure callback gets the
        // throwable and records its message.
        tasks.createTask<Int>(0).execute({ error("card gone") }, { results += it; done.countDown() }, { results += it.message!!; done.countDown() })
        await(done)
        // The two tasks count down independently and their order is not fixed, hence the set
        // comparison.
        assertEquals(setOf(42, "card gone"), results.toSet())

        // cancelled before its delay ran out: nothing is reported, and new tasks still run
        tasks.createTask<Int>(60_000).execute({ 1 }, { results += "late" }, { results += "late" })
        // reset is the call that stops the pending 60_000 task here, so neither of its callbacks
        // adds "late". The task created afterwards still runs.
        tasks.reset()
        val again = CountDownLatch(1)
        tasks.createTask<String>(0).execute({ "after reset" }, { results += it; again.countDown() }, { again.countDown() })
        await(again)
        // drop(2) removes 42 and "card gone", so a stray "late" would show up next to "after
        // reset" and fail the check.
        assertEquals(listOf("after reset"), results.drop(2))
    }

    @Test
    fun stateMachineTransitionsAndDispatchesToTheCurrentState() {
        val idle = Key("IDLE")
        val reading = Key("READING")
        val tap = Key("TAP")
        val seen = mutableListOf<String>()
        val context = object : MachineContext {}
        // The idle state overrides onExit to record it. Its tap handler records the message type's
        // name and then asks the machine to move to reading.
        val idleState = object : State(idle) {
            override fun onExit(context: MachineContext, machine: com.sdk.statemachine.StateMachine) { seen += "exit idle" }
        }.apply { handlers[tap] = State.Handler { message, _, machine -> seen += message.messageType.name; machine.transition(reading) } }
        val readingState = State(reading)
        // registerInitial makes idle the starting state. allowTransition adds only idle to
        // reading, so reading back to idle is not permitted and throws SecurityException below.
        val machine = StateMachineImpl(context, Key("READER")).registerInitial(idleState).register(readingState)
            .allowTransition(idle, reading)

        fun message(key: Key): Message = MessageBuilder().apply {
            messageType = Key("CARD"); sourceState = idle; this.key = key; action = com.sdk.message.Action { }
        }.build()
        machine.dispatch(message(tap))
        // The order shows the handler records first and onExit runs inside machine.transition.
        assertEquals(listOf("CARD", "exit idle"), seen)
        assertEquals(reading, machine.currentState.key)
        // back to idle is not allowed
        assertThrows(SecurityException::class.java) { machine.transition(idle) }
        // a message the current state has no handler for is dropped (no sink to report it to)
        machine.dispatch(message(tap))
        assertEquals(reading, machine.currentState.key)
    }
}
