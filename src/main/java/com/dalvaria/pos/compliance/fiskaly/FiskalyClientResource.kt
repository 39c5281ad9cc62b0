package com.dalvaria.pos.compliance.fiskaly

/** Ergebnis eines angelegten/geladenen Kassen-SE-Client-Resources. */
data class FiskalyClientResource(val id: String, val serialNumber: String, val state: String, val tssId: String)
