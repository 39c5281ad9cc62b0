package com.lorlatec.datastorage

import com.lorlatec.chain.Handler
import com.lorlatec.flow.FlowContext
import com.lorlatec.runner.StepRunner
import com.lorlatec.storage.DataStorageStepData

/** A step of the data storage chain; the chain enters it through [dispatch]. */
interface FlowStep : Handler {

    fun dispatch(runner: StepRunner, flow: Any?)

    fun run(flow: FlowContext<DataStorageStepData>)

    object Defaults {
        @JvmStatic
        fun dispatch(step: FlowStep, runner: StepRunner, flow: FlowContext<DataStorageStepData>) = step.run(flow)

        @JvmStatic
        fun fail(flow: FlowContext<DataStorageStepData>) = flow.fail()
    }
}
