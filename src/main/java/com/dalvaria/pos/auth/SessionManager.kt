/*
 * Keeps the staff accounts, the signed-in waiter and a lock flag as StateFlows, and saves the
 * account list as a JSON array in an optional SecretStore. At construction, load reads the stored
 * array and prepends an owner admin account when it is absent. Unlocking, switching and PIN checks
 * compare input against stored hashes through AccountAuthManager. Every edit replaces the whole
 * list and then calls persist, so without a store the changes live only in memory.
 */
package com.dalvaria.pos.auth

import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.data.model.WaiterUser
import com.dalvaria.pos.security.SecretStore
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/** Quick-switch between staff accounts (PIN) with persistence in the SecretStore. */
class SessionManager(private val store: SecretStore? = null) {

    /**
     * This must initialise before _currentWaiter, which reads first(); load always returns at
     * least the owner, so the list is never empty.
     */
    private val _staffList = MutableStateFlow(load())
    val staffList: StateFlow<List<WaiterUser>> = _staffList.asStateFlow()

    /**
     * If the owner was prepended, the first entry is the owner; otherwise it is whichever stored
     * account came first.
     */
    private val _currentWaiter = MutableStateFlow(_staffList.value.first())
    val currentWaiter: StateFlow<WaiterUser> = _currentWaiter.asStateFlow()

    private val _isLocked = MutableStateFlow(false)
    val isLocked: StateFlow<Boolean> = _isLocked.asStateFlow()

    val allStaff: List<WaiterUser> get() = _staffList.value
    /**
     * The owner that load creates has a blank pin, so on a fresh install this is false until some
     * account gets a PIN.
     */
    val canLockWithPin: Boolean get() = _staffList.value.any { it.pin.isNotBlank() }

    /** Sperrbildschirm: richtige PIN entsperrt die Kasse. */
    fun unlockWithPin(pin: String): Boolean {
        // Lengths outside 4..6 are rejected before any hash verification runs. The first account
        // whose hash verifies becomes current.
        if (pin.length !in 4..6) return false
        val user = _staffList.value.firstOrNull {
            it.pin.isNotBlank() && AccountAuthManager.verifyPassword(pin, it.pin)
        } ?: return false
        _currentWaiter.value = user
        _isLocked.value = false
        return true
    }

    /** Entsperrt die Kasse als Inhaber-Konto. */
    fun unlockAsOwner() {
        // first() would throw without an owner entry, but load always inserts one and deleteStaff
        // refuses to remove it.
        _currentWaiter.value = _staffList.value.first { it.id == OWNER_ID }
        _isLocked.value = false
    }

    fun switchUser(user: WaiterUser, pin: String?): Boolean {
        val target = _staffList.value.firstOrNull { it.id == user.id } ?: return false
        // An account without a PIN can only be switched to while the current user is ADMIN or
        // MANAGER, and any supplied pin is then ignored; otherwise the pin must verify against the
        // stored hash.
        val allowed = if (target.pin.isBlank()) hasAdminRights()
        else pin != null && AccountAuthManager.verifyPassword(pin, target.pin)
        if (allowed) _currentWaiter.value = target
        return allowed
    }

    fun lockScreen() { _isLocked.value = true }

    fun hasAdminRights(): Boolean = _currentWaiter.value.role.let {
        it == UserRole.ADMIN || it == UserRole.MANAGER
    }

    // --- Staff management ---

    fun addStaff(name: String, pin: String, role: UserRole): Result<WaiterUser> {
        // Checks run in order: PIN format, then the name, then uniqueness, which costs one hash
        // verification per account with a PIN.
        pinError(pin)?.let { return Result.failure(IllegalArgumentException(it)) }
        if (name.isBlank()) return Result.failure(IllegalArgumentException("Bitte einen Namen eingeben."))
        if (pinInUse(pin, exceptUserId = null)) {
            return Result.failure(IllegalArgumentException("Diese PIN ist schon vergeben."))
        }
        // Colours cycle by the current list size: with 7 accounts, 7 % 6 = 1 picks the second
        // colour.
        val palette = listOf(0xFF0D9488, 0xFF3B82F6, 0xFF8B5CF6, 0xFFF97316, 0xFFEC4899, 0xFF10B981)
        val user = WaiterUser(
            id = "W-" + UUID.randomUUID().toString().take(8),
            name = name.trim(),
            pin = AccountAuthManager.hashPassword(pin, PIN_ITERATIONS),
            role = role,
            avatarColorHex = palette[_staffList.value.size % palette.size],
        )
        _staffList.value = _staffList.value + user
        persist()
        return Result.success(user)
    }

    fun setPin(userId: String, pin: String): Result<Unit> {
        pinError(pin)?.let { return Result.failure(IllegalArgumentException(it)) }
        if (pinInUse(pin, exceptUserId = userId)) {
            return Result.failure(IllegalArgumentException("Diese PIN ist schon vergeben."))
        }
        // pinInUse skips this user, so setting an account's PIN to its current value is allowed.
        update(userId) { it.copy(pin = AccountAuthManager.hashPassword(pin, PIN_ITERATIONS)) }
        return Result.success(Unit)
    }

    fun updateStaff(userId: String, name: String, role: UserRole) {
        if (name.isBlank()) return
        update(userId) {
            // The owner account always stays an admin.
            val keepRole = if (it.id == OWNER_ID) UserRole.ADMIN else role
            it.copy(name = name.trim(), role = keepRole)
        }
    }

    /** Removes a staff account. The owner account and the signed-in user can't be deleted. */
    fun deleteStaff(userId: String): Boolean {
        // Blocking the signed-in user keeps currentWaiter from pointing at an account that no
        // longer exists.
        if (userId == OWNER_ID || userId == _currentWaiter.value.id) return false
        _staffList.value = _staffList.value.filterNot { it.id == userId }
        persist()
        return true
    }

    private fun update(userId: String, transform: (WaiterUser) -> WaiterUser) {
        _staffList.value = _staffList.value.map { if (it.id == userId) transform(it) else it }
        // The current waiter is re-read from the new list so a rename or role change of the
        // signed-in user reaches currentWaiter.
        _staffList.value.firstOrNull { it.id == _currentWaiter.value.id }?.let {
            _currentWaiter.value = it
        }
        persist()
    }

    private fun pinInUse(pin: String, exceptUserId: String?): Boolean =
        _staffList.value.any {
            // PINs are stored only as hashes, so each one must be verified in turn; accounts
            // without a PIN are skipped.
            it.id != exceptUserId && it.pin.isNotBlank() && AccountAuthManager.verifyPassword(pin, it.pin)
        }

    private fun persist() {
        val s = store ?: return
        val arr = JSONArray()
        _staffList.value.forEach { u ->
            arr.put(
                JSONObject()
                    .put("id", u.id)
                    .put("name", u.name)
                    .put("pin", u.pin)
                    .put("role", u.role.name)
                    .put("color", u.avatarColorHex)
            )
        }
        s.put(KEY, arr.toString())
    }

    private fun load(): List<WaiterUser> {
        val loaded: List<WaiterUser> = runCatching {
            // A missing store or key parses as an empty array, and any parse error anywhere yields
            // an empty list.
            val arr = JSONArray(store?.get(KEY) ?: "[]")
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                WaiterUser(
                    id = o.getString("id"),
                    name = o.getString("name"),
                    pin = o.optString("pin"),
                    role = runCatching { UserRole.valueOf(o.getString("role")) }
                        .getOrDefault(UserRole.SERVICE_WAITER),
                    avatarColorHex = o.optLong("color", 0xFF0D9488),
                )
            }
        }.getOrDefault(emptyList())
        // Always ensure the owner/admin account exists (e.g. first run or unreadable data).
        if (loaded.any { it.id == OWNER_ID }) return loaded
        val owner = WaiterUser(id = OWNER_ID, name = "DocAdmin", pin = "", role = UserRole.ADMIN, avatarColorHex = 0xFF0D9488)
        return listOf(owner) + loaded
    }

    companion object {
        const val OWNER_ID = "W-OWNER"
        private const val KEY = "staff.v1"
        private const val PIN_ITERATIONS = 60_000

        /** null = PIN ok, otherwise a German error message. */
        fun pinError(pin: String): String? = when {
            // For example, "12a4" and "123" fail here because the PIN must be 4 to 6 digits.
            pin.length !in 4..6 || !pin.all { ch -> ch.isDigit() } ->
                "Die PIN muss aus 4 bis 6 Ziffern bestehen."
            // "7777" has one distinct digit, "3456" is a substring of the ascending run and "6543"
            // is a substring of the descending run, so all three are rejected; "1357" passes.
            pin.toSet().size == 1 ||
                "0123456789".contains(pin) || "9876543210".contains(pin) ->
                "Die PIN ist zu einfach (z. B. 1111 oder 1234)."
            else -> null
        }
    }
}
