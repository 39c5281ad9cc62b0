/*
 * An immutable record of one export: its ID, state, TSS ID, optional times and optional exception
 * text.
 */
package com.dalvaria.pos.compliance.fiskaly

data class FiskalyExport(val id: String, val state: String, val tssId: String,
                         val timeRequest: Long?, val timeExpiration: Long?, val exception: String?)
