package com.talrolio.mpos.sdk.data.external.readdatarecord

/** The POS's answer to a [DataStorageRequest]. */
class DataStorageResponse
