/*
 * Checks that AndroidKeystoreSecretStore writes secrets encrypted to its SharedPreferences,
 * removes entries set to null, and that a second instance reads them back. Also checks that
 * databasePassphraseHex creates a 64-hex-digit key and asks for a rekey only on the first call.
 * Each test registers InMemoryAndroidKeyStore under the provider name AndroidKeyStore and removes
 * it afterwards. Its KeyStore and AES KeyGenerator share one map, so a key generated under an
 * alias is found by the store.
 */
package com.dalvaria.pos.security

import android.app.Application
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import androidx.test.core.app.ApplicationProvider
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidKeystoreSecretStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * addProvider appends at the lowest priority, so the plain KeyGenerator.getInstance("AES")
     * inside Generator resolves to the JVM's own AES generator, not back to Generator.
     */
    @Before fun installKeystore() { Security.addProvider(InMemoryAndroidKeyStore()) }
    /**
     * Removal by name undoes the registration, so later tests in the same JVM start without it.
     */
    @After fun removeKeystore() { Security.removeProvider("AndroidKeyStore") }

    @Test
    fun secretsAreKeptEncryptedAndReadBackByANewStore() {
        AndroidKeystoreSecretStore(context).apply {
            put("fiskaly.api_key", "key-4711")
            put("license.key", "L-1")
            // Setting null removes the entry, which is why only one key is left on disk below.
            put("license.key", null)
        }
        val again = AndroidKeystoreSecretStore(context)
        assertEquals("key-4711", again.get("fiskaly.api_key"))
        assertNull(again.get("license.key"))
        // Reads the raw preferences file to see what is actually stored.
        val onDisk = context.getSharedPreferences(AndroidKeystoreSecretStore.PREFS_NAME, Context.MODE_PRIVATE).all
        assertEquals(setOf("fiskaly.api_key"), onDisk.keys)
        assertFalse(onDisk.values.single().toString().contains("key-4711"))
    }

    @Test
    fun databaseKeyIsMadeOnceAndOnlyThenAsksForARekey() {
        // The first call makes a new key and reports rekey as true.
        val (hex, rekey) = AndroidKeystoreSecretStore.databasePassphraseHex(AndroidKeystoreSecretStore(context))
        assertTrue(rekey)
        assertTrue(hex.matches(Regex("[0-9a-f]{64}")))
        // A second store on the same context returns the same hex with rekey false, so the key was
        // persisted rather than generated again.
        assertEquals(hex to false, AndroidKeystoreSecretStore.databasePassphraseHex(AndroidKeystoreSecretStore(context)))
    }

    /** Robolectric has no Android keystore: this provider of the same name keeps AES keys in memory. */
    private class InMemoryAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
        /**
         * Shared by Generator and Store, so a key generated for an alias is visible to keystore
         * lookups. It lives as long as this provider instance.
         */
        val secretKeys = HashMap<String, Key>()

        init {
            // Serves KeyStore.getInstance("AndroidKeyStore"). The "-" class name is never loaded
            // because newInstance is overridden.
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", "-", null, null) {
                override fun newInstance(p: Any?): Any = Store()
            })
            putService(object : Service(this, "KeyGenerator", "AES", "-", null, null) {
                override fun newInstance(p: Any?): Any = Generator()
            })
        }

        inner class Generator : KeyGeneratorSpi() {
            /**
             * Stays empty until engineInit with a spec sets it.
             */
            private var alias = ""
            override fun engineInit(random: SecureRandom?) = Unit
            override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
            override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
                // Only a KeyGenParameterSpec is accepted, since any other spec fails the cast. Its
                // alias becomes the map key.
                alias = (params as KeyGenParameterSpec).keystoreAlias
            }
            override fun engineGenerateKey(): SecretKey =
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { secretKeys[alias] = it }
        }

        inner class Store : KeyStoreSpi() {
            /**
             * The password is ignored, and an unknown alias gives null.
             */
            override fun engineGetKey(alias: String, password: CharArray?): Key? = secretKeys[alias]
            override fun engineContainsAlias(alias: String) = alias in secretKeys
            override fun engineAliases() = Collections.enumeration(secretKeys.keys.toList())
            override fun engineSize() = secretKeys.size
            override fun engineIsKeyEntry(alias: String) = alias in secretKeys
            override fun engineDeleteEntry(alias: String) { secretKeys.remove(alias) }
            /**
             * Load and store do nothing, because the contents live only in the map.
             */
            override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
            /**
             * Only secret-key entries exist, so certificate lookups give null and certificate
             * entries are unsupported.
             */
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = null
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { secretKeys[alias] = key }
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
            override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        }
    }
}
