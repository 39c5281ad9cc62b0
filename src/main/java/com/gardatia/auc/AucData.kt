/*
 * Pairs a country-code-match flag with an optional ApplicationUsageControl and gives the pair
 * value semantics: instances are equal when both fields are equal, and the hash is built from the
 * same two fields.
 */
package com.gardatia.auc

import com.gardatia.restrictions.ApplicationUsageControl

class AucData(
        val countryCodeMatch: Boolean,
        val applicationUsageControl: ApplicationUsageControl?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AucData) return false
        if (countryCodeMatch != other.countryCodeMatch) return false
        if (applicationUsageControl != other.applicationUsageControl) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts at 1 for a match and 0 otherwise, then adds the control's hash after multiplying
        // by 31, where a null control adds 0; for example, true with null gives 31.
        var result = if (countryCodeMatch) 1 else 0
        result = 31 * result + (applicationUsageControl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AucData(isCountryCodeMatch=$countryCodeMatch, applicationUsageControl=$applicationUsageControl)"
    }
}
