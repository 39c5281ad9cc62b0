package com.talrolio.mpos.sdk.data.external.readdatarecord

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData

/** The kernel asks the POS for the data storage of the transaction it processes. */
class DataStorageRequest(val processing: ProcessingData) {

    /** The PDOL data of the transaction. */
    val pdol get() = processing.pdolData
}
