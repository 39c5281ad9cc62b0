package com.gardatia.select

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/** An application of the card as a candidate names it: its ADF name. */
class ApplicationEntry(val value: Tlv)
