/*
 * Dagger module that wires up error reporting. It builds a tags provider from the app-wide
 * coroutine scope and the terminal status manager, then passes that provider to the reporter
 * factory along with the application context. Both bindings are singletons, so every consumer
 * shares one instance of each.
 */
package com.stripe.stripeterminal.dagger

import android.content.Context
import com.stripe.jvmcore.dagger.AppScope
import com.stripe.jvmcore.dagger.ForApplication
import com.stripe.stripeterminal.SdkErrorReporterTagsProvider
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.log.ErrorReporter
import com.stripe.stripeterminal.internal.common.log.ErrorReporterTagsProvider
import com.stripe.stripeterminal.internal.common.log.createSentryAndroid
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

@Module
internal class ErrorReporterModule {

    /**
     * This is bound to the interface type, so anything that injects ErrorReporterTagsProvider gets
     * this implementation. Dagger builds it before the reporter below, which depends on it.
     */
    @Provides
    @Singleton
    fun provideErrorReporterTagsProvider(
        @AppScope appScope: CoroutineScope,
        terminalStatusManager: TerminalStatusManager
    ): ErrorReporterTagsProvider = SdkErrorReporterTagsProvider(appScope, terminalStatusManager)

    /**
     * Apart from the context and the tags provider, every reporter setting is a constant here.
     * Changing the destination, environment or reported version means editing this call.
     * userAgentInfoArgument receives an empty lambda.
     */
    @Provides
    @Singleton
    fun provideErrorReporter(
        @ForApplication context: Context,
        errorReporterTagsProvider: ErrorReporterTagsProvider
    ): ErrorReporter = createSentryAndroid(
        context,
        "https://<SENTRY_PUBLIC_KEY>@sentry-host.example/<PROJECT_ID>",
        "com.stripe.stripeterminal",
        "5.8.1",
        0,
        environment = "release",
        errorReporterTagsProvider = errorReporterTagsProvider,
        userAgentInfoArgument = { }
    )
}
