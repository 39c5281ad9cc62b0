package com.payment.application

/** A directory entry of the PPSE against a combination, as the candidate checks see it. */
typealias ApplicationMatch = com.gardatia.request.CandidateRequest
