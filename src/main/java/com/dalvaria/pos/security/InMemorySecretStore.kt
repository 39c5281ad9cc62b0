package com.dalvaria.pos.security

import java.util.concurrent.ConcurrentHashMap

/** Flüchtige Ablage (Tests, Robolectric): hält die Werte nur im Speicher des Prozesses. */
class InMemorySecretStore : SecretStore {
    private val values = ConcurrentHashMap<String, String>()

    override fun get(key: String): String? = values[key]

    override fun put(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
