/*
 * Dagger module that wires audio tones. It provides a SineToneGenerator over the AudioManager, a
 * context holder around the Application, and an emitter built from that output and a logger.
 */
package com.sdk.audiodi;

import android.app.Application;
import android.media.AudioManager;

import com.s.hr.AndroidContextHolder;
import com.s.hr.AudioTonePlayer;
import com.s.hr.ContextHolder;
import com.s.hr.SineToneGenerator;
import com.s.hr.StripeFactory;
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

    @Provides
    @Singleton
    public final EmvAudioToneEmitter provideEmitter(StripeFactory audioOutput, LoggerFactory loggerFactory) {
        return new AudioTonePlayer(audioOutput, loggerFactory.create(Reflection.getOrCreateKotlinClass(AudioTonePlayer.class)));
    }

    @Provides
    @Reusable
    public final ContextHolder provideAudioEnvironment(Application application) {
        return new AndroidContextHolder(application);
    }

    @Provides
    @Reusable
    public final StripeFactory provideAudioOutput(AudioManager audioManager) {
        return new SineToneGenerator(audioManager);
    }
}
