/*
 * Holds supported container ids and a private PdolUpdate, either of which may be null.
 */
package com.sdk.storage

import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate

data class ReadDataStorageData(val supportedContainerIds: SupportedContainerIds?,
                               private val pdolUpdate: PdolUpdate?)
