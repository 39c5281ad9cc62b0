package com.gardatia.model

import com.s.q.FciIssuerDataPpse
import com.sdk.model.TemplateData

/** The FCI proprietary template (A5) of the PPSE: its directory, null when it holds none. */
class FciProprietaryTemplate(val directory: FciIssuerDataPpse?) : TemplateData {

    override fun clear() {
        directory?.clear()
    }

    override fun toString(): String = "FciProprietaryTemplate(directory=$directory)"
}
