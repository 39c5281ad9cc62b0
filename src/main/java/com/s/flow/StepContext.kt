package com.s.flow

/** The context of a [com.s.step.TlvStep]: a [FlowContext] with the step's data and its end. */
interface StepContext<T> : FlowContext<T> {

    /** The step's data, as [getData]. */
    fun data(): T

    /** The step is done: its timer stops. */
    fun finishStep()
}
