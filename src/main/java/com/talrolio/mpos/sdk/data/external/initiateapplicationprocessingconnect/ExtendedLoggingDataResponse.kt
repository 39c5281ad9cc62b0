package com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/** The POS's extended logging data for the card, as a data object. */
class ExtendedLoggingDataResponse(val extendedLoggingData: Tlv?)
