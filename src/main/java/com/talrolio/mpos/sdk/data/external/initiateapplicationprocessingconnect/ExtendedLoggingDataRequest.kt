package com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData

/** The kernel asks the POS for the extended logging data of the transaction it processes. */
class ExtendedLoggingDataRequest(val processing: ProcessingData)
