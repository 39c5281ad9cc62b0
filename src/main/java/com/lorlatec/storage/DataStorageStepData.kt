package com.lorlatec.storage

import com.sdk.storage.SupportedContainerIds

/** The data containers the terminal wants read from the card. */
class DataStorageStepData(val containerList: SupportedContainerIds)
