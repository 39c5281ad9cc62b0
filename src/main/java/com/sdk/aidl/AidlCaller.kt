package com.sdk.aidl

import android.content.Context
import android.os.Binder
import com.s.hs.CallerIdentity

/**
 * Provide's functions needed as part of calling AIDL method implementations.
 */
class AidlCaller {
    companion object {
        // Runs the body with the calling identity cleared and restores it afterwards.
        fun runWithCallerIdentity(
            context: Context,
            body: (CallerIdentity) -> Unit
        ) {
            val callerPackageName = context.packageManager.getNameForUid(Binder.getCallingUid())
            val callerIdentity = CallerIdentity(
                callerPackageName, Binder.getCallingPid(), Binder.getCallingUid()
            )
            val identity = Binder.clearCallingIdentity()
            try {
                body(callerIdentity)
            } finally {
                Binder.restoreCallingIdentity(identity)
            }
        }
    }
}
