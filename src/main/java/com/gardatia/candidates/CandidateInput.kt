package com.gardatia.candidates

import com.gardatia.select.SelectResponse
import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.transaction.processing.Billing

/**
 * The data of combination selection (EMV Book B 3.3): the combinations with their pre-processing
 * indicators and the card's reply to the SELECT of the PPSE.
 */
class CandidateInput(@JvmField val pairs: List<Pair<CombinationConfiguration, Billing>>) {

    var ppseResponse: SelectResponse? = null
}
