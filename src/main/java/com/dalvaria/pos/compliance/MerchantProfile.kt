package com.dalvaria.pos.compliance

import com.dalvaria.pos.security.SecretStore

/**
 * Business data shown on a receipt: the seller's name and address plus the Steuernummer
 * or USt-IdNr. Persisted through the secret store and held in volatile fields so the
 * current values are visible from any thread.
 */
object MerchantProfile {
    @Volatile var businessName: String = ""
    @Volatile var businessAddress: String = ""
    @Volatile var taxNumber: String = ""
    @Volatile var vatId: String = ""
    /** Cash-register serial number. */
    @Volatile var cashRegisterSerial: String = ""

    /**
     * Missing keys load as empty strings, which makes isComplete() false.
     */
    fun load(store: SecretStore) {
        businessName = store.get("merchant.name") ?: ""
        businessAddress = store.get("merchant.address") ?: ""
        taxNumber = store.get("merchant.taxNumber") ?: ""
        vatId = store.get("merchant.vatId") ?: ""
    }

    /**
     * Blank values are written too, so clearing a field in memory also clears it in the store.
     */
    fun save(store: SecretStore) {
        store.put("merchant.name", businessName)
        store.put("merchant.address", businessAddress)
        store.put("merchant.taxNumber", taxNumber)
        store.put("merchant.vatId", vatId)
    }

    /** Name + address + at least one tax number. */
    fun isComplete(): Boolean =
        businessName.isNotBlank() && businessAddress.isNotBlank() &&
            (taxNumber.isNotBlank() || vatId.isNotBlank())
}
