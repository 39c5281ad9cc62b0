/*
 * Dagger factory for the emitter made by AudioModule.provideEmitter. get and provide fetch the
 * audio output and the logger factory from their providers on each call and pass them to the
 * module.
 */
package com.sdk.audiodi;

import com.s.hr.StripeFactory;
import com.stripe.hardware.audio.EmvAudioToneEmitter;
import com.stripe.logging.terminal.log.LoggerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ToneEmitterFactory implements Factory {
    private final AudioModule module;
    private final Provider<StripeFactory> audioOutputProvider;
    private final Provider<LoggerFactory> loggerFactoryProvider;

    @Override
    public Object get() {
        return provide();
    }

    public ToneEmitterFactory(AudioModule module, Provider<StripeFactory> audioOutputProvider, Provider<LoggerFactory> loggerFactoryProvider) {
        this.module = module;
        this.audioOutputProvider = audioOutputProvider;
        this.loggerFactoryProvider = loggerFactoryProvider;
    }

    public EmvAudioToneEmitter provide() {
        // Each call runs the module method again, which constructs a new AudioTonePlayer.
        return provideEmitter(this.module, this.audioOutputProvider.get(), this.loggerFactoryProvider.get());
    }

    public static ToneEmitterFactory create(AudioModule module, Provider<StripeFactory> audioOutputProvider, Provider<LoggerFactory> loggerFactoryProvider) {
        return new ToneEmitterFactory(module, audioOutputProvider, loggerFactoryProvider);
    }

    public static EmvAudioToneEmitter provideEmitter(AudioModule module, StripeFactory audioOutput, LoggerFactory loggerFactory) {
        // checkNotNullFromProvides throws NullPointerException if the module method returned null;
        // otherwise it returns the value unchanged.
        return Preconditions.checkNotNullFromProvides(module.provideEmitter(audioOutput, loggerFactory));
    }
}
