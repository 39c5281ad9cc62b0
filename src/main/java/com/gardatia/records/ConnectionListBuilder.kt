package com.gardatia.records

import com.gardatia.readrecord.ReadRecordParameter

/** The records the kernel reads: one range of records of one file for each AFL entry. */
class ConnectionListBuilder(val recordRanges: List<ReadRecordParameter>)
