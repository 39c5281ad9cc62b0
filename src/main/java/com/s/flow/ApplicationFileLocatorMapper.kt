package com.s.flow

import com.s.record.RecordData

/** Hands the record data it was given to the AFL's length checks. */
class ApplicationFileLocatorMapper(private val data: RecordData) : DataMapper<RecordData> {

    override fun map(context: FlowContext<*>): RecordData = data
}
