/*
 * Manages POS user accounts and their sign-in. Accounts live in a StateFlow list that is loaded
 * from the SecretStore at construction and written back as JSON after every change. Sign-in has
 * two steps: initiateLogin checks the PBKDF2 password hash and then either opens the session or
 * stages the user in pending2faUser; verifyTwoFactorCode then accepts a TOTP code or a hashed
 * single-use backup code, and completeLogin publishes the session. Failed attempts feed a
 * per-username lockout map, which, like the TOTP replay markers, is held only in memory. The
 * companion object holds the hashing, TOTP, Base32 and hex helpers, which work without an
 * instance.
 */
package com.dalvaria.pos.auth

import com.dalvaria.pos.data.model.TwoFactorMethod
import com.dalvaria.pos.data.model.UserAccount
import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.security.SecretStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Account and authentication manager for the POS.
 *
 * Design highlights
 * - Username + password sign-in, followed by a TOTP check when 2FA is enabled.
 * - PBKDF2WithHmacSHA256 password hashing (120 000 iterations, random 16-byte salt).
 * - RFC 6238 TOTP (6 digits, 30 s step, ±1 window) + single-use backup codes.
 * - Per-account brute-force lockout with exponential backoff.
 * - The full account state is persisted in the SecretStore.
 */
class AccountAuthManager(
    private val secretStore: SecretStore? = null,
    seedOwnerAccount: Boolean = false,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {

    // Shared generator for TOTP secrets and backup codes; hashPassword draws its salt from its own
    // SecureRandom, so it also works from the companion object.
    private val random = SecureRandom()

    // Filled by loadAccounts while the object is being constructed. The secretStore property is
    // assigned before this initializer runs. Without a store, or with nothing stored yet, the list
    // starts empty.
    private val _accounts = MutableStateFlow(loadAccounts())
    val accounts: StateFlow<List<UserAccount>> = _accounts.asStateFlow()

    // The signed-in account. It is set by completeLogin and changePassword, and cleared by logout.
    private val _authenticatedUser = MutableStateFlow<UserAccount?>(null)
    val authenticatedUser: StateFlow<UserAccount?> = _authenticatedUser.asStateFlow()

    // Set to true only in completeLogin and reset to false only in logout. changePassword updates
    // authenticatedUser but leaves this flag unchanged.
    private val _isAuthenticated = MutableStateFlow(false)
    val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    // Staged after a valid password while the TOTP challenge is answered
    private val _pending2faUser = MutableStateFlow<UserAccount?>(null)
    // Non-null between a successful password step for a 2FA-enabled account and either a
    // successful code, cancel2faChallenge, logout or the fifth failed code.
    val pending2faUser: StateFlow<UserAccount?> = _pending2faUser.asStateFlow()

    private val _pending2faErrorMessage = MutableStateFlow<String?>(null)
    // Written by failed verifyTwoFactorCode calls and by resendOtp. It is cleared when a new
    // challenge is staged, on completeLogin, on cancel and on logout.
    val pending2faErrorMessage: StateFlow<String?> = _pending2faErrorMessage.asStateFlow()

    private val _generatedEmailOtpCode = MutableStateFlow("")
    val generatedEmailOtpCode: StateFlow<String> = _generatedEmailOtpCode.asStateFlow()

    private val _resendCountdown = MutableStateFlow(30)
    // Reset to 30 each time initiateLogin stages a 2FA challenge.
    val resendCountdown: StateFlow<Int> = _resendCountdown.asStateFlow()

    private val _lastIssuedBackupCodes = MutableStateFlow<List<String>>(emptyList())
    // Plaintext backup codes from the latest registerAccount call, kept until
    // clearIssuedBackupCodes. The stored account holds only their SHA-256 hashes.
    val lastIssuedBackupCodes: StateFlow<List<String>> = _lastIssuedBackupCodes.asStateFlow()

    // A single counter shared by whoever is currently staged. initiateLogin and completeLogin
    // reset it to 0. On reaching MAX_2FA_ATTEMPTS (5), it adds one password-level failure for that
    // username.
    private var failed2fa = 0

    // username -> (attemptCount, lockedUntilMillis)
    private val failedLogins = mutableMapOf<String, Pair<Int, Long>>()
    // account id -> last accepted TOTP time-step (replay protection)
    private val usedTotpSteps = mutableMapOf<String, Long>()

    init {
        // Runs after the property initializers above, so _accounts already holds the loaded
        // accounts and ensureOwnerAccount can see a service account that was stored earlier.
        if (seedOwnerAccount) ensureOwnerAccount()
    }

    // Counts the service account too, so this is true right after seeding even before the owner
    // has set anything up.
    val hasAnyAccount: Boolean get() = _accounts.value.isNotEmpty()

    /** True for the built-in service/installer account. */
    fun isServiceAccount(account: UserAccount?): Boolean =
        account?.email?.lowercase() == OWNER_USERNAME

    /** True while an active session belongs to the installer/servicer. */
    fun isServiceSession(): Boolean = isServiceAccount(_authenticatedUser.value)

    /**
     * True while only the built-in service account exists, i.e. the shop
     * owner has not finished their initial setup yet.
     */
    val needsSetup: Boolean
        get() = _accounts.value.all { isServiceAccount(it) }

    // ─── Onboarding ──────────────────────────────────────────────────────────

    /**
     * Creates the shop owner during the initial setup and opens a session
     * without a 2FA challenge.
     */
    fun createOwnerAccount(
        username: String,
        password: String,
        fullName: String,
        businessName: String,
    ): Result<UserAccount> {
        // all() on an empty list is true, so setup is also allowed when no account exists at all.
        // Once any non-service account exists, this rejects further calls.
        if (!needsSetup) {
            return Result.failure(Exception("Die Einrichtung wurde bereits abgeschlossen."))
        }
        // The username is trimmed and lowercased before validation, e.g. "  Anna.M " becomes
        // "anna.m", which then passes the 3–40 character pattern.
        val email = username.trim().lowercase()
        if (!USERNAME_REGEX.matches(email)) {
            return Result.failure(Exception("Anmeldename: 3 bis 40 Zeichen, nur Buchstaben, Ziffern, Punkt, Minus, Unterstrich oder @."))
        }
        // Compared after normalization, so "DocAdmin" is also rejected.
        if (email == OWNER_USERNAME) {
            return Result.failure(Exception("Dieser Anmeldename ist reserviert. Bitte einen anderen wählen."))
        }
        if (fullName.isBlank()) return Result.failure(Exception("Bitte Ihren Namen angeben."))
        if (businessName.isBlank()) return Result.failure(Exception("Bitte den Namen des Betriebs angeben."))
        // The first failing policy rule comes back as the failure message; null means the password
        // is acceptable.
        passwordPolicyError(password)?.let { return Result.failure(Exception(it)) }

        // The id is "ACC-" plus the first 8 characters of a random UUID, uppercased, e.g.
        // "ACC-3F2A9C1B". 2FA is off and the secret is blank, so later sign-ins open the session
        // straight after the password check.
        val account = UserAccount(
            id = "ACC-" + UUID.randomUUID().toString().take(8).uppercase(),
            email = email,
            passwordHash = hashPassword(password),
            fullName = fullName.trim(),
            role = UserRole.ADMIN,
            businessName = businessName.trim(),
            isTwoFactorEnabled = false,
            twoFactorMethod = TwoFactorMethod.AUTHENTICATOR_APP,
            twoFactorSecret = "",
            avatarColorHex = DEFAULT_AVATAR_COLORS[0],
            createdAt = clock(),
            lastLoginAt = 0L,
        )
        // The account is added and persisted first. completeLogin then replaces it by id to stamp
        // lastLoginAt and persists a second time.
        _accounts.value = _accounts.value + account
        persistAccounts()
        completeLogin(account)
        return Result.success(account)
    }

    /**
     * Creates the built-in service/installer account if it does not exist yet:
     * fixed PBKDF2 hash, no 2FA.
     */
    private fun ensureOwnerAccount() {
        // Checked case-insensitively, so calling this more than once leaves the list unchanged.
        if (_accounts.value.any { it.email.lowercase() == OWNER_USERNAME }) return
        val account = UserAccount(
            id = "ACC-OWNER",
            email = OWNER_USERNAME,
            passwordHash = OWNER_PASSWORD_HASH,
            fullName = "DocAdmin",
            role = UserRole.ADMIN,
            businessName = "DalvaRia POS Gastro",
            isTwoFactorEnabled = false,
            twoFactorMethod = TwoFactorMethod.AUTHENTICATOR_APP,
            twoFactorSecret = "",
            avatarColorHex = DEFAULT_AVATAR_COLORS[0],
            createdAt = clock(),
            lastLoginAt = 0L,
        )
        // Prepended, so the service account comes first in the list and in storage.
        _accounts.value = listOf(account) + _accounts.value
        persistAccounts()
    }

    // ─── Password verification & change ──────────────────────────────────────

    fun verifyCurrentPassword(password: String): Boolean =
        _authenticatedUser.value?.let { verifyPassword(password, it.passwordHash) } ?: false

    fun changePassword(currentPassword: String, newPassword: String): Result<Unit> {
        // Needs an open session; there is no path for changing another account's password.
        val user = _authenticatedUser.value
            ?: return Result.failure(Exception("Nicht angemeldet."))
        if (!verifyPassword(currentPassword, user.passwordHash)) {
            return Result.failure(Exception("Das aktuelle Passwort ist falsch."))
        }
        passwordPolicyError(newPassword)?.let { return Result.failure(Exception(it)) }
        // hashPassword draws a fresh salt, so the stored string changes even when the new password
        // equals the old one.
        val updated = user.copy(passwordHash = hashPassword(newPassword))
        replaceAccount(updated)
        // Updating the session copy as well keeps verifyCurrentPassword checking the new hash.
        _authenticatedUser.value = updated
        return Result.success(Unit)
    }

    // ─── Sign-in ─────────────────────────────────────────────────────────────

    /**
     * Step 1 of the sign-in: username + password. On success while TOTP is
     * enabled, the session is staged for the 2FA challenge; otherwise the
     * session opens immediately.
     */
    fun initiateLogin(email: String, password: String): Result<UserAccount> {
        // The lockout key is the trimmed, lowercased name, the same key that registerLoginFailure
        // uses. The shown wait rounds up: 59_400 ms gives 59 + 1 = 60 s, and it never shows 0.
        val key = email.trim().lowercase()
        lockoutRemainingMs(key)?.let { remaining ->
            return Result.failure(Exception("Zu viele Fehlversuche. Bitte in ${remaining / 1000 + 1} s erneut versuchen."))
        }
        val user = _accounts.value.firstOrNull { it.email.lowercase() == key }
        // An unknown username also counts toward a lockout for that name, so unknown and known
        // names behave the same way.
        if (user == null || !verifyPassword(password, user.passwordHash)) {
            registerLoginFailure(key)
            // Generic error: do not reveal whether the username exists
            return Result.failure(Exception("Anmeldename oder Passwort ist falsch."))
        }
        // A correct password clears this name's lockout entry and the shared 2FA counter.
        failedLogins.remove(key)
        failed2fa = 0
        // 2FA is required only when it is enabled and a secret is present. An account with the
        // flag set but a blank secret signs in with its password alone.
        return if (user.isTwoFactorEnabled && user.twoFactorSecret.isNotBlank()) {
            _pending2faUser.value = user
            _pending2faErrorMessage.value = null
            _resendCountdown.value = 30
            Result.success(user)
        } else {
            completeLogin(user)
            Result.success(user)
        }
    }

    /**
     * Step 2 of the sign-in: verifies the 6-digit TOTP code against the
     * account secret (±1 time-step drift), consuming single-use backup
     * codes as a fallback. Returns true when the session is opened.
     */
    fun verifyTwoFactorCode(code: String): Boolean {
        // With no staged user this returns false without counting a failure.
        val user = _pending2faUser.value ?: return false
        // Spaces and dashes are stripped, so "123 456" becomes "123456" and "12345-67890" becomes
        // "1234567890".
        val normalized = code.trim().replace(" ", "").replace("-", "")

        if (normalized.length == 6 && normalized.all { it.isDigit() }) {
            val step = matchTotpStep(user.twoFactorSecret, normalized)
            // The matched step must be strictly greater than the last accepted step for this
            // account. The same code cannot be reused within its window, and once step s+1 is
            // accepted, a still-valid code for step s is refused. The markers are kept in memory
            // only.
            if (step != null && (usedTotpSteps[user.id] ?: Long.MIN_VALUE) < step) {
                usedTotpSteps[user.id] = step
                completeLogin(user)
                return true
            }
        }
        // Backup-code fallback (single use)
        if (normalized.length >= 8) {
            // Backup codes are stored only as SHA-256 hex. Any input of 8 or more characters is
            // hashed and compared; codes from generateBackupCodes have 10 digits.
            val hashed = sha256Hex(normalized)
            val match = user.backupCodes.firstOrNull { constantTimeEquals(it, hashed) }
            if (match != null) {
                // Every stored entry equal to the hash is removed, and replaceAccount persists the
                // shortened list before the session opens.
                val updated = user.copy(backupCodes = user.backupCodes.filterNot { constantTimeEquals(it, hashed) })
                replaceAccount(updated)
                completeLogin(updated)
                return true
            }
        }
        // Each code that neither TOTP nor a backup code accepts counts once. A 7-character input
        // is checked by neither path and also counts.
        failed2fa++
        if (failed2fa >= MAX_2FA_ATTEMPTS) {
            // The fifth failure adds one failure under the lowercased email and drops the staged
            // user, so the next try starts again at the password step.
            registerLoginFailure(user.email.lowercase())
            _pending2faUser.value = null
            _pending2faErrorMessage.value = "Zu viele ungültige Codes. Bitte erneut anmelden."
        } else {
            _pending2faErrorMessage.value = "Der Code ist ungültig oder abgelaufen."
        }
        return false
    }

    fun resendOtp(): String {
        // No message is sent. The call only sets this notice and returns an empty string.
        _pending2faErrorMessage.value = "Code-Versand per E-Mail/SMS ist nicht verfügbar. Bitte Authenticator-App oder Backup-Code verwenden."
        return ""
    }

    fun cancel2faChallenge() {
        // Only the staging is cleared. The shared 2FA counter and any lockout entry remain.
        _pending2faUser.value = null
        _pending2faErrorMessage.value = null
    }

    // ─── Account management (admin-only once the first account exists) ────────

    fun registerAccount(
        email: String,
        password: String,
        fullName: String,
        businessName: String,
        role: UserRole = UserRole.ADMIN,
        twoFactorMethod: TwoFactorMethod = TwoFactorMethod.AUTHENTICATOR_APP,
        twoFactorSecret: String = generateTwoFactorSecret(),
        phoneNumber: String = "",
        verificationCode: String? = null,
        plainBackupCodes: List<String>? = null,
    ): Result<UserAccount> {
        val normalizedEmail = email.trim().lowercase()
        // Only the very first account can be created without a session. After that an ADMIN must
        // be signed in.
        val isFirstAccount = _accounts.value.isEmpty()
        val currentUser = _authenticatedUser.value
        if (!isFirstAccount && (currentUser == null || currentUser.role != UserRole.ADMIN)) {
            return Result.failure(Exception("Weitere Konten kann nur ein angemeldeter Administrator anlegen."))
        }
        if (!EMAIL_REGEX.matches(normalizedEmail)) {
            return Result.failure(Exception("Ungültige E-Mail-Adresse."))
        }
        // Duplicates are compared case-insensitively against the already normalized input.
        if (_accounts.value.any { it.email.lowercase() == normalizedEmail }) {
            return Result.failure(Exception("Ein Konto mit dieser E-Mail-Adresse existiert bereits."))
        }
        passwordPolicyError(password)?.let { return Result.failure(Exception(it)) }
        if (twoFactorMethod != TwoFactorMethod.AUTHENTICATOR_APP) {
            return Result.failure(Exception("Nur Authenticator-App (TOTP) wird unterstützt; E-Mail/SMS-Versand ist nicht angebunden."))
        }
        // The secret must be valid Base32 that decodes to at least 10 bytes, i.e. 16 or more
        // characters. The default from generateTwoFactorSecret has 32 characters, which decode to
        // 20 bytes.
        if (base32Decode(twoFactorSecret) == null || base32Decode(twoFactorSecret)!!.size < 10) {
            return Result.failure(Exception("Ungültiges 2FA-Geheimnis."))
        }
        // Optional enrollment check with ±1 step tolerance. An accepted code is not recorded in
        // usedTotpSteps, so it can still open a later sign-in within its window.
        if (verificationCode != null && !verifyTotpCode(twoFactorSecret, verificationCode)) {
            return Result.failure(Exception("Der Bestätigungscode aus der Authenticator-App ist ungültig."))
        }
        // Caller codes are used only if there are at least 6 and each has at least 10 characters.
        // Otherwise all of them are replaced by eight generated codes; for example, five supplied
        // codes are discarded.
        val backupSource = plainBackupCodes
            ?.takeIf { it.size >= 6 && it.all { code -> code.length >= 10 } }
            ?: generateBackupCodes()

        // The first account is always ADMIN whatever role was passed. The secret is stored
        // uppercased with spaces removed, which base32Decode reads the same way.
        val newUser = UserAccount(
            id = "ACC-" + UUID.randomUUID().toString().take(8).uppercase(),
            email = normalizedEmail,
            passwordHash = hashPassword(password),
            fullName = fullName.trim(),
            role = if (isFirstAccount) UserRole.ADMIN else role,
            businessName = businessName.trim(),
            isTwoFactorEnabled = true,
            twoFactorMethod = TwoFactorMethod.AUTHENTICATOR_APP,
            twoFactorSecret = twoFactorSecret.uppercase().replace(" ", ""),
            backupCodes = backupSource.map { sha256Hex(it) },
            phoneNumber = phoneNumber.trim(),
            avatarColorHex = getAvatarColorForEmail(normalizedEmail),
        )

        _accounts.value = _accounts.value + newUser
        persistAccounts()
        // The plaintext codes are published only after the hashed account has been persisted.
        _lastIssuedBackupCodes.value = backupSource
        if (isFirstAccount) {
            // Later accounts created by an admin leave the admin's session as it is.
            completeLogin(newUser) // no second factor while enrolling the first account
        }
        return Result.success(newUser)
    }

    /** Clears the plaintext backup codes from state once they were shown to the user. */
    fun clearIssuedBackupCodes() { _lastIssuedBackupCodes.value = emptyList() }

    // ─── Session ─────────────────────────────────────────────────────────────

    fun logout() {
        // The lockout map and the TOTP replay markers survive logout.
        _authenticatedUser.value = null
        _isAuthenticated.value = false
        _pending2faUser.value = null
        _pending2faErrorMessage.value = null
    }

    /** Switching logs out for re-authentication. */
    fun switchAccount(account: UserAccount) {
        // Only ends the current session; the target account must sign in again through
        // initiateLogin.
        logout()
    }

    // ─── TOTP (Authenticator App) ────────────────────────────────────────────

    /** Generates a new Base32-encoded 20-byte TOTP secret. */
    fun generateTwoFactorSecret(): String {
        // 20 random bytes are 160 bits, which encode to exactly 32 Base32 characters without
        // padding.
        val bytes = ByteArray(20)
        random.nextBytes(bytes)
        return base32Encode(bytes)
    }

    /** `otpauth://` URI for authenticator-app provisioning. */
    fun getAuthenticatorUri(
        accountName: String,
        issuer: String = "DalvaRia POS",
        secret: String,
    ): String {
        // URLEncoder turns spaces into "+", which this swaps for "%20", so "DalvaRia POS" becomes
        // "DalvaRia%20POS". The secret is inserted unencoded because Base32 characters need no
        // escaping.
        val enc: (String) -> String = { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
        return "otpauth://totp/${enc(issuer)}:${enc(accountName)}" +
            "?secret=$secret&issuer=${enc(issuer)}&algorithm=SHA1&digits=6&period=30"
    }

    /** Verifies a 6-digit TOTP code with ±1 time-step drift tolerance. */
    fun verifyTotpCode(secret: String, code: String): Boolean =
        matchTotpStep(secret, code.trim()) != null

    private fun matchTotpStep(secret: String, code: String): Long? {
        val key = base32Decode(secret) ?: return null
        // The time step is whole seconds divided by 30, e.g. a clock of 95_000 ms gives 95 s and
        // step 3. Steps 2, 3 and 4 are then tried in that order, and the first match is returned.
        val now = clock() / 1000 / 30
        for (offset in -1..1) {
            val step = now + offset
            if (constantTimeEquals(totp(key, step), code)) return step
        }
        return null
    }

    // ─── Internals ───────────────────────────────────────────────────────────

    private fun completeLogin(account: UserAccount) {
        // Stamps lastLoginAt, persists through replaceAccount, publishes the session and clears
        // all 2FA staging and its counter. Every successful sign-in path ends here.
        val updated = account.copy(lastLoginAt = clock())
        replaceAccount(updated)
        _authenticatedUser.value = updated
        _isAuthenticated.value = true
        _pending2faUser.value = null
        _pending2faErrorMessage.value = null
        failed2fa = 0
    }

    private fun replaceAccount(updated: UserAccount) {
        // Matched by id. An unknown id leaves the list unchanged but still rewrites storage.
        _accounts.value = _accounts.value.map { if (it.id == updated.id) updated else it }
        persistAccounts()
    }

    private fun registerLoginFailure(email: String) {
        // Attempts 1–4 set no lock. The 5th locks for 60 s, the 6th for 120 s, the 7th for 240 s,
        // and the shift is capped at 6, so the 11th and later lock for 64 minutes. Attempts are
        // not counted while a lock is active, because initiateLogin returns early.
        val (attempts, _) = failedLogins[email] ?: (0 to 0L)
        val next = attempts + 1
        val lockUntil = if (next >= MAX_LOGIN_ATTEMPTS) {
            clock() + LOCKOUT_MS * (1L shl (next - MAX_LOGIN_ATTEMPTS).coerceAtMost(6))
        } else 0L
        failedLogins[email] = next to lockUntil
    }

    private fun lockoutRemainingMs(email: String): Long? {
        // The entry stays after expiry, so the count keeps climbing until a successful password
        // clears it.
        val (_, until) = failedLogins[email] ?: return null
        val remaining = until - clock()
        return remaining.takeIf { it > 0 }
    }

    private fun persistAccounts() {
        // Without a store, accounts exist only in memory. With one, the whole list is rewritten
        // under STORE_KEY on every change.
        val store = secretStore ?: return
        val array = JSONArray()
        _accounts.value.forEach { a ->
            array.put(
                JSONObject()
                    .put("id", a.id)
                    .put("email", a.email)
                    .put("passwordHash", a.passwordHash)
                    .put("fullName", a.fullName)
                    .put("role", a.role.name)
                    .put("businessName", a.businessName)
                    .put("isTwoFactorEnabled", a.isTwoFactorEnabled)
                    .put("twoFactorMethod", a.twoFactorMethod.name)
                    .put("twoFactorSecret", a.twoFactorSecret)
                    .put("backupCodes", JSONArray(a.backupCodes))
                    .put("phoneNumber", a.phoneNumber)
                    .put("avatarColorHex", a.avatarColorHex)
                    .put("createdAt", a.createdAt)
                    .put("lastLoginAt", a.lastLoginAt),
            )
        }
        store.put(STORE_KEY, array.toString())
    }

    // Any parse error, such as a missing id, email or passwordHash, makes the whole list empty
    // rather than dropping a single record.
    private fun loadAccounts(): List<UserAccount> {
        val store = secretStore ?: return emptyList()
        val raw = store.get(STORE_KEY) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            (0 until array.length()).map { i ->
                val obj = array.getJSONObject(i)
                val codesArray = obj.optJSONArray("backupCodes")
                UserAccount(
                    id = obj.getString("id"),
                    email = obj.getString("email"),
                    passwordHash = obj.getString("passwordHash"),
                    fullName = obj.optString("fullName"),
                    role = runCatching { UserRole.valueOf(obj.getString("role")) }.getOrDefault(UserRole.SERVICE_WAITER),
                    businessName = obj.optString("businessName"),
                    isTwoFactorEnabled = obj.optBoolean("isTwoFactorEnabled", true),
                    twoFactorMethod = runCatching { TwoFactorMethod.valueOf(obj.getString("twoFactorMethod")) }
                        .getOrDefault(TwoFactorMethod.AUTHENTICATOR_APP),
                    twoFactorSecret = obj.optString("twoFactorSecret"),
                    backupCodes = codesArray?.let { (0 until it.length()).map { j -> it.getString(j) } } ?: emptyList(),
                    phoneNumber = obj.optString("phoneNumber"),
                    avatarColorHex = obj.optLong("avatarColorHex", 0xFF0D9488L),
                    createdAt = obj.optLong("createdAt"),
                    lastLoginAt = obj.optLong("lastLoginAt"),
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Eight fresh 10-digit backup codes. */
    fun generateBackupCodes(): List<String> = (1..8).map { generateBackupCode() }

    // Ten independent random digits, so leading zeros are kept, e.g. "0047318265".
    private fun generateBackupCode(): String =
        buildString { repeat(10) { append(random.nextInt(10)) } }

    /** Deterministic avatar color from a palette keyed by the email hash. */
    private fun getAvatarColorForEmail(email: String): Long {
        // floorMod keeps the index within 0..7 even for a negative hashCode; for example, -3 maps
        // to 5.
        val index = Math.floorMod(email.hashCode(), DEFAULT_AVATAR_COLORS.size)
        return DEFAULT_AVATAR_COLORS[index]
    }

    companion object {
        const val OWNER_USERNAME = "docadmin"

        private const val PBKDF2_ITERATIONS = 120_000
        private const val MAX_LOGIN_ATTEMPTS = 5
        private const val MAX_2FA_ATTEMPTS = 5
        private const val LOCKOUT_MS = 60_000L
        private const val STORE_KEY = "auth.accounts.v1"

        /**
         * Applied after lowercasing, so uppercase input is accepted once it has been normalized.
         */
        private val USERNAME_REGEX = Regex("^[a-z0-9._@\\-]{3,40}$")
        private val EMAIL_REGEX = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

        private val DEFAULT_AVATAR_COLORS = listOf(
            0xFF0D9488, 0xFF00BFA5, 0xFF00E5FF, 0xFF8B5CF6,
            0xFFFFB300, 0xFFF97316, 0xFF3B82F6, 0xFFEC4899,
        )

        /**
         * Minimum password policy: at least 12 characters, containing
         * letters and digits. Returns a user-facing error message or null.
         */
        fun passwordPolicyError(password: String): String? = when {
            // The rules are checked in order. "abcdefghijkl" has 12 letters and no digit, so it
            // fails at the digit rule.
            password.length < 12 -> "Das Passwort muss mindestens 12 Zeichen lang sein."
            !password.any { it.isLetter() } -> "Das Passwort muss Buchstaben und Ziffern enthalten."
            !password.any { it.isDigit() } -> "Das Passwort muss Buchstaben und Ziffern enthalten."
            else -> null
        }

        /** Fixed PBKDF2 password hash of the built-in service account. */
        private const val OWNER_PASSWORD_HASH =
            "pbkdf2-sha256\$120000\$27e004994f467838fb8206ab08adc58c\$" +
                "f423b7e3058a548b84fcb5382ad9b0abc7a60ec96e276e50744c9757235948ef"

        /** "pbkdf2-sha256$iterations$saltHex$hashHex" */
        fun hashPassword(password: String, iterations: Int = PBKDF2_ITERATIONS): String {
            // A fresh 16-byte salt each call means equal passwords produce different strings. The
            // result looks like "pbkdf2-sha256$120000$" followed by 32 hex salt characters, "$",
            // and 64 hex hash characters.
            val salt = ByteArray(16)
            SecureRandom().nextBytes(salt)
            val hash = pbkdf2(password, salt, iterations)
            return "pbkdf2-sha256\$$iterations\$${toHex(salt)}\$${toHex(hash)}"
        }

        fun verifyPassword(password: String, stored: String): Boolean {
            // The iteration count is read from the stored string, so hashes made with another
            // count still verify. A malformed string returns false rather than throwing.
            val parts = stored.split('$')
            if (parts.size != 4 || parts[0] != "pbkdf2-sha256") return false
            val iterations = parts[1].toIntOrNull() ?: return false
            val salt = hexToBytes(parts[2]) ?: return false
            val expected = hexToBytes(parts[3]) ?: return false
            // Compares the full derived key with the stored bytes; a length mismatch gives false.
            return MessageDigest.isEqual(pbkdf2(password, salt, iterations), expected)
        }

        private fun pbkdf2(password: String, salt: ByteArray, iterations: Int): ByteArray {
            // A key length of 256 bits yields 32 bytes, which are 64 hex characters.
            val spec = PBEKeySpec(password.toCharArray(), salt, iterations, 256)
            return try {
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(spec).encoded
            } finally {
                // Runs even if the key factory throws, so the char copy held by the spec is always
                // cleared.
                spec.clearPassword()
            }
        }

        /** RFC 6238 TOTP value for [step] (HMAC-SHA1, 6 digits). */
        fun totp(key: ByteArray, step: Long): String {
            // The step is written as an 8-byte big-endian counter, so step 3 becomes seven zero
            // bytes followed by 0x03.
            val data = ByteArray(8)
            var value = step
            for (i in 7 downTo 0) {
                data[i] = (value and 0xFF).toByte()
                value = value shr 8
            }
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(key, "HmacSHA1"))
            val hash = mac.doFinal(data)
            // Dynamic truncation: the low 4 bits of the last byte give an offset of 0–15. With
            // SHA-1's 20 bytes, offset + 3 is at most 18.
            val offset = hash[hash.size - 1].toInt() and 0xF
            // Masking the top byte with 0x7F drops the sign bit, so the 31-bit value is never
            // negative.
            val binCode = ((hash[offset].toInt() and 0x7F) shl 24) or
                ((hash[offset + 1].toInt() and 0xFF) shl 16) or
                ((hash[offset + 2].toInt() and 0xFF) shl 8) or
                (hash[offset + 3].toInt() and 0xFF)
            // Keeps the last six decimal digits and pads them: 1_234_567_890 gives "567890", and
            // 42 gives "000042".
            return (binCode % 1_000_000).toString().padStart(6, '0')
        }

        private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

        fun base32Encode(data: ByteArray): String {
            val sb = StringBuilder()
            var buffer = 0
            var bits = 0
            for (b in data) {
                // Older high bits may be shifted out of the Int, but only the low bits are read
                // through the 0x1F mask, so the output is unaffected.
                buffer = (buffer shl 8) or (b.toInt() and 0xFF)
                bits += 8
                while (bits >= 5) {
                    sb.append(B32[(buffer shr (bits - 5)) and 0x1F])
                    bits -= 5
                }
            }
            // Leftover bits are padded with zeros on the right and no "=" is added. One byte gives
            // 8 bits, which become two characters.
            if (bits > 0) sb.append(B32[(buffer shl (5 - bits)) and 0x1F])
            return sb.toString()
        }

        fun base32Decode(input: String): ByteArray? {
            // Spaces and "=" are removed and the input is uppercased, so lowercase secrets decode
            // too. Input that is empty after cleaning returns null.
            val clean = input.trim().replace(" ", "").replace("=", "").uppercase()
            if (clean.isEmpty()) return null
            val out = ByteArrayOutputStream()
            var buffer = 0
            var bits = 0
            for (c in clean) {
                val value = B32.indexOf(c)
                // Any character outside the alphabet rejects the whole input.
                if (value < 0) return null
                buffer = (buffer shl 5) or value
                bits += 5
                if (bits >= 8) {
                    out.write((buffer shr (bits - 8)) and 0xFF)
                    bits -= 8
                }
            }
            // Trailing bits that do not fill a byte are dropped: 16 characters are 80 bits, giving
            // 10 bytes.
            return out.toByteArray()
        }

        /**
         * Lowercase hex of the UTF-8 digest, always 64 characters.
         */
        fun sha256Hex(s: String): String =
            toHex(MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8)))

        private fun constantTimeEquals(a: String, b: String): Boolean =
            MessageDigest.isEqual(a.toByteArray(Charsets.UTF_8), b.toByteArray(Charsets.UTF_8))

        private fun toHex(bytes: ByteArray): String =
            bytes.joinToString("") { "%02x".format(it) }

        private fun hexToBytes(hex: String): ByteArray? {
            // Odd-length input returns null, and any pair that is not valid hex also returns null
            // through the caught exception.
            if (hex.length % 2 != 0) return null
            return try {
                ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
            } catch (e: NumberFormatException) {
                null
            }
        }
    }
}
