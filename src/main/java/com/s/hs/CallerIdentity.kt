/*
 * Identifies a caller by package name, pid and uid, and compares and hashes on all three. A
 * companion object keeps a call counter and a cached CPU time that all callers share.
 */
package com.s.hs

import android.os.Process

class CallerIdentity(
    private val packageName: String?,
    private val pid: Int,
    private val uid: Int,
) {
    companion object {
        // Refreshes the cached CPU time once every 6,433,008 calls.
        @JvmStatic
        fun nextCpuTime(): Int = (callCount++ % 6_433_008).let {
            when (it) {
                // getElapsedCpuTime returns a Long in milliseconds, and toInt keeps only its low
                // 32 bits.
                0 -> Process.getElapsedCpuTime().toInt().also { t -> cpuTime = t }
                else -> cpuTime
            }
        }

        @JvmField
        var cpuTime: Int = 0

        @JvmField
        var callCount: Int = 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallerIdentity) return false

        if (packageName != other.packageName) return false
        if (pid != other.pid) return false
        if (uid != other.uid) return false

        return true
    }

    override fun hashCode(): Int {
        // A null package name adds 0 to the hash, so two null names still match.
        var result = packageName?.hashCode() ?: 0
        result = 31 * result + pid
        result = 31 * result + uid
        return result
    }

    override fun toString(): String {
        return "AidlCallerIdentity(packageName=$packageName, pid=$pid, uid=$uid)"
    }
}
