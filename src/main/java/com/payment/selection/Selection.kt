package com.payment.selection

/** The candidate a [com.payment.candidates.CandidateList] has selected. */
class Selection
