/*
 * Two payment kinds, each carrying the string value sent to the API.
 */
package com.dalvaria.pos.compliance.fiskaly

enum class FiskalyPaymentType(val apiValue: String) {
    CASH("CASH"), NON_CASH("NON_CASH")
}
