package com.sdk.audiodi;

import android.app.Application;
import android.media.AudioManager;

import com.sdk.audio.AndroidAudioEnvironment;
import com.sdk.audio.AudioEnvironment;
import com.sdk.audio.AudioManagerOutput;
import com.sdk.audio.AudioOutput;
import com.sdk.audio.ToneEmitter;
import com.stripe.hardware.audio.EmvAudioToneEmitter;
import com.stripe.logging.terminal.log.LoggerFactory;

import dagger.Provides;
import dagger.Reusable;

import javax.inject.Singleton;

import kotlin.jvm.internal.Reflection;

/**
 * Dagger用
 */
@dagger.Module
public final class AudioModule {

    /**
     * Singleton: one emitter per component, built on the injected AudioOutput, with a logger
     * created for ToneEmitter.
     */
    @Provides
    @Singleton
    public final EmvAudioToneEmitter provideEmitter(AudioOutput audioOutput, LoggerFactory loggerFactory) {
        return new ToneEmitter(audioOutput, loggerFactory.create(Reflection.getOrCreateKotlinClass(ToneEmitter.class)));
    }

    @Provides
    @Reusable
    public final AudioEnvironment provideAudioEnvironment(Application application) {
        return new AndroidAudioEnvironment(application);
    }

    /**
     * Reusable lets Dagger share an instance but does not promise only one.
     */
    @Provides
    @Reusable
    public final AudioOutput provideAudioOutput(AudioManager audioManager) {
        return new AudioManagerOutput(audioManager);
    }
}
