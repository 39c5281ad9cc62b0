package com.payment.preprocessing

/** Reader Contactless Floor Limit and Terminal Floor Limit (EMV Book B 3.1.1). */
typealias KernelSupportMarker = com.s.ar.FloorLimitChecker

/** The Terminal Transaction Qualifiers each combination's indicators ask for (EMV Book B 3.1.1). */
typealias OutcomeSender = com.s.ar.OfflineQualifierAdjuster

/** Ends pre-processing unless some combination may still take the transaction contactless. */
typealias CompletionStep = com.s.ar.PendingFlagChecker
