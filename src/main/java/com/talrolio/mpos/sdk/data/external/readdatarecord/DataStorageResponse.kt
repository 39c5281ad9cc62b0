package com.talrolio.mpos.sdk.data.external.readdatarecord

import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage

/** The POS's answer to a [DataStorageRequest]: the data storage, or none. */
class DataStorageResponse @JvmOverloads constructor(private val dataStorage: DataStorage? = null) {

    /** The POS gave a data storage. */
    fun isValid(): Boolean = dataStorage != null

    fun toDataStorage(): DataStorage = dataStorage!!
}
