package com.dalvaria.pos.compliance.fiskaly

/** Ergebnis eines E-Belegs – URLs zum Abruf des digitalen Belegs. */
data class EReceiptResult(val receiptId: String, val publicUrl: String, val pdfUrl: String?)
