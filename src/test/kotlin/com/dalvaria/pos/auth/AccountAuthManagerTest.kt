/*
 * Drives the account manager through owner setup, password login and password change, a TOTP
 * second factor with backup codes, and lockout. It uses an in-memory secret store and a clock that
 * the test controls. Each manager built by manager() reads and writes the same store, so a second
 * instance stands for a restarted process and sees the accounts the first one saved. Time moves
 * only when a test changes now, and the lockout and TOTP steps depend on that.
 */
package com.dalvaria.pos.auth

import android.app.Application
import com.dalvaria.pos.security.InMemorySecretStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountAuthManagerTest {
    private val store = InMemorySecretStore()
    /**
     * Fixed clock in epoch milliseconds. The lambda passed in manager() reads this var on each
     * call, so adding to it advances the manager's time without sleeping.
     */
    private var now = 1_700_000_000_000L
    private fun manager(seed: Boolean = false) = AccountAuthManager(store, seedOwnerAccount = seed) { now }

    @Test
    fun ownerSetupLoginPasswordChangeAndLogout() {
        // The built-in service account alone still counts as "needs setup".
        val auth = manager(seed = true)
        assertTrue(auth.needsSetup)
        assertEquals("Bitte Ihren Namen angeben.",
            auth.createOwnerAccount("inhaber", "Kasse2024sicher", " ", "Café Lind").exceptionOrNull()?.message)
        assertTrue(auth.createOwnerAccount("inhaber", "Kasse2024sicher", "Ida Lind", "Café Lind").isSuccess)
        assertFalse(auth.needsSetup)
        assertTrue(auth.isAuthenticated.value)

        auth.logout()
        assertFalse(auth.isAuthenticated.value)
        assertEquals("Anmeldename oder Passwort ist falsch.",
            auth.initiateLogin("inhaber", "falsch").exceptionOrNull()?.message)
        // Surrounding spaces and a capital letter still sign in, so the login name is compared
        // after trimming and without regard to case.
        assertTrue(auth.initiateLogin(" Inhaber ", "Kasse2024sicher").isSuccess)
        assertTrue(auth.isAuthenticated.value)

        assertEquals("Das aktuelle Passwort ist falsch.",
            auth.changePassword("falsch", "NeuesPasswort99").exceptionOrNull()?.message)
        assertTrue(auth.changePassword("Kasse2024sicher", "NeuesPasswort99").isSuccess)
        assertTrue(auth.verifyCurrentPassword("NeuesPasswort99"))
        assertFalse(auth.verifyCurrentPassword("Kasse2024sicher"))

        // Accounts are kept in the store: a new process signs in with the changed password.
        val next = manager(seed = true)
        assertFalse(next.isAuthenticated.value)
        assertTrue(next.initiateLogin("inhaber", "NeuesPasswort99").isSuccess)
    }

    @Test
    fun totpSecondFactorAndSingleUseBackupCodes() {
        val auth = manager()
        val secret = auth.generateTwoFactorSecret()
        assertTrue(auth.registerAccount("ida@cafe-lind.de", "Kasse2024sicher", "Ida", "Café", twoFactorSecret = secret).isSuccess)
        val backupCode = auth.lastIssuedBackupCodes.value.first()
        auth.logout()

        auth.initiateLogin("ida@cafe-lind.de", "Kasse2024sicher")
        assertNotNull(auth.pending2faUser.value)
        assertFalse(auth.isAuthenticated.value)
        // The expected code is computed from the same secret and the current 30-second step, so it
        // is the code the manager accepts right now.
        val code = AccountAuthManager.totp(AccountAuthManager.base32Decode(secret)!!, now / 30_000)
        // Adding one modulo a million and padding to six digits always gives a different six-digit
        // code; for example, 999999 becomes 000000.
        assertFalse(auth.verifyTwoFactorCode(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')))
        assertEquals("Der Code ist ungültig oder abgelaufen.", auth.pending2faErrorMessage.value)
        assertTrue(auth.verifyTwoFactorCode(code))
        assertTrue(auth.isAuthenticated.value)

        // The same code cannot be replayed; the backup code works once.
        auth.logout()
        auth.initiateLogin("ida@cafe-lind.de", "Kasse2024sicher")
        // now has not moved, so this is still the same time step, and a code already used in it is
        // refused.
        assertFalse(auth.verifyTwoFactorCode(code))
        assertTrue(auth.verifyTwoFactorCode(backupCode))
        auth.logout()
        auth.initiateLogin("ida@cafe-lind.de", "Kasse2024sicher")
        assertFalse(auth.verifyTwoFactorCode(backupCode))
        assertNull(auth.authenticatedUser.value)
    }

    @Test
    fun lockoutAfterFiveFailedTries() {
        val auth = manager()
        auth.createOwnerAccount("inhaber", "Kasse2024sicher", "Ida Lind", "Café Lind")
        auth.logout()
        // Five wrong passwords in a row; after them the correct password is refused too.
        repeat(5) { auth.initiateLogin("inhaber", "falsch$it") }
        val refused = auth.initiateLogin("inhaber", "Kasse2024sicher")
        assertTrue(refused.exceptionOrNull()!!.message!!.startsWith("Zu viele Fehlversuche."))
        assertFalse(auth.isAuthenticated.value)
        // 61 seconds later the lock has lapsed and the correct password works again.
        now += 61_000
        assertTrue(auth.initiateLogin("inhaber", "Kasse2024sicher").isSuccess)
    }
}
