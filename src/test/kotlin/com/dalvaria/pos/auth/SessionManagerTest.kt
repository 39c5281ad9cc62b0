/*
 * Checks staff management and screen locking in the session manager, which keeps its staff list in
 * the given secret store. A new SessionManager on the same store is how the tests see what was
 * saved. The owner exists from the start under OWNER_ID without a PIN. Every other member is added
 * with a PIN that must be valid, not too simple and not already in use.
 */
package com.dalvaria.pos.auth

import android.app.Application
import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.security.InMemorySecretStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    private val store = InMemorySecretStore()

    @Test
    fun staffWithPinsAddEditRemove() {
        val session = SessionManager(store)
        assertEquals("Die PIN muss aus 4 bis 6 Ziffern bestehen.",
            session.addStaff("Anna", "12a4", UserRole.SERVICE_WAITER).exceptionOrNull()?.message)
        assertEquals("Die PIN ist zu einfach (z. B. 1111 oder 1234).",
            session.addStaff("Anna", "3456", UserRole.SERVICE_WAITER).exceptionOrNull()?.message)
        val anna = session.addStaff("Anna", "2580", UserRole.SERVICE_WAITER).getOrThrow()
        assertEquals("Diese PIN ist schon vergeben.",
            session.addStaff("Ben", "2580", UserRole.SERVICE_WAITER).exceptionOrNull()?.message)
        session.updateStaff(anna.id, "Anna B.", UserRole.MANAGER)
        // The owner's name changes but the role does not: after reloading, the owner is still
        // ADMIN.
        session.updateStaff(SessionManager.OWNER_ID, "Chefin", UserRole.SERVICE_WAITER)
        assertTrue(session.setPin(anna.id, "97531").isSuccess)

        val reloaded = SessionManager(store)
        assertEquals(listOf("Chefin" to UserRole.ADMIN, "Anna B." to UserRole.MANAGER),
            reloaded.allStaff.map { it.name to it.role })
        assertTrue(reloaded.unlockWithPin("97531"))
        assertFalse(reloaded.deleteStaff(SessionManager.OWNER_ID))
        // unlockWithPin above made Anna the current user, and the current user cannot be removed.
        // Unlocking as owner first makes the deletion possible.
        assertFalse(reloaded.deleteStaff(anna.id)) // signed in right now
        reloaded.unlockAsOwner()
        assertTrue(reloaded.deleteStaff(anna.id))
        assertEquals(1, SessionManager(store).allStaff.size)
    }

    @Test
    fun lockUnlockAndSwitchUserByRole() {
        val session = SessionManager(store)
        // With only the PIN-less owner there is no PIN to unlock with, so PIN locking stays
        // unavailable until staff with PINs exist.
        assertFalse(session.canLockWithPin)
        val waiter = session.addStaff("Anna", "2580", UserRole.SERVICE_WAITER).getOrThrow()
        val manager = session.addStaff("Max", "1357", UserRole.MANAGER).getOrThrow()
        assertTrue(session.canLockWithPin)

        session.lockScreen()
        assertFalse(session.unlockWithPin("0000"))
        assertTrue(session.isLocked.value)
        assertTrue(session.unlockWithPin("2580"))
        assertFalse(session.isLocked.value)
        assertEquals(waiter.id, session.currentWaiter.value.id)

        // A waiter may not switch to the PIN-less owner; a manager may.
        val owner = session.allStaff.first { it.id == SessionManager.OWNER_ID }
        assertFalse(session.switchUser(owner, null))
        // Switching to a manager needs that manager's own PIN; the waiter's PIN is refused.
        assertFalse(session.switchUser(manager, "2580"))
        assertTrue(session.switchUser(manager, "1357"))
        // Now signed in as manager, switching to the owner without a PIN is allowed.
        assertTrue(session.switchUser(owner, null))
        assertEquals(SessionManager.OWNER_ID, session.currentWaiter.value.id)

        session.lockScreen()
        session.unlockAsOwner()
        assertFalse(session.isLocked.value)
    }
}
