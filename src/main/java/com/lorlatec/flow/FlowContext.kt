package com.lorlatec.flow

import com.sdk.reader.Reader
import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData

/** The context of a [FlowStep] (and of the data storage steps). */
interface FlowContext<T> {

    fun getData(): T

    val processing: ProcessingData

    fun getConfig(): ReaderConfiguration

    fun proceed()

    fun next()

    /** Ends this chain successfully; the chain it was started from goes on. */
    fun complete()

    /** Ends the transaction with a failed outcome. */
    fun fail()

    fun chainTo(mapper: Any?, chain: Any?)

    /** The step's data, as [getData]. */
    fun stepData(): Any? = getData()

    /** The card the transaction runs with. */
    fun cardReader(): Reader

    /** Runs [message] (card commands), then [success], or [failed] when it throws. */
    fun execute(message: () -> Unit, success: () -> Unit, failed: (Throwable?) -> Unit)

    /** Runs [action] after [delayMillis] unless the returned task is cancelled first. */
    fun scheduleDelayed(delayMillis: Long, action: () -> Unit): com.gardatia.timer.ScheduledTask<Unit>

    /** The POS's handler of the session: data storage and other requests go to it. */
    fun services(): com.s.ee.TerminalListener
}
