/*
 * Supplies the tone output to Dagger. provide pulls an AudioManager and hands it to the static
 * provideTone, which calls the module and rejects a null result.
 */
package com.sdk.audiodi;

import android.media.AudioManager;

import com.s.hr.StripeFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Dagger factory for the StripeFactory made by AudioModule.provideAudioOutput. Every provide call
 * asks the provider for an AudioManager again.
 */
public final class ToneSourceFactory implements Factory {
    private final AudioModule module;
    private final Provider<AudioManager> audioManagerProvider;

    @Override
    public Object get() {
        return provide();
    }

    public ToneSourceFactory(AudioModule module, Provider<AudioManager> audioManagerProvider) {
        this.module = module;
        this.audioManagerProvider = audioManagerProvider;
    }

    public StripeFactory provide() {
        // A new SineToneGenerator is built on every call, because the module method constructs one
        // each time.
        return provideTone(this.module, this.audioManagerProvider.get());
    }

    public static ToneSourceFactory create(AudioModule module, Provider<AudioManager> audioManagerProvider) {
        return new ToneSourceFactory(module, audioManagerProvider);
    }

    public static StripeFactory provideTone(AudioModule module, AudioManager audioManager) {
        // A null from the module method becomes a NullPointerException here instead of reaching
        // the code that receives the injection.
        return Preconditions.checkNotNullFromProvides(module.provideAudioOutput(audioManager));
    }
}
