package com.payment.entries

/** An entry of a [com.payment.candidates.CandidateList] beside its combination pairs. */
class Entry
