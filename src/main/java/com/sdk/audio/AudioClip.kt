/*
 * Holds raw sample bytes together with their AudioFormat and duration. merge joins two clips of
 * the same format, and toAudioTrack plays a clip from one preloaded buffer.
 */
package com.sdk.audio

import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.time.Duration

class AudioClip(
    val format: AudioFormat,
    private val duration: Duration,
    val samples: ByteArray,
) {
    fun merge(other: AudioClip): AudioClip {
        // Throws IllegalArgumentException when the formats differ, so a merged clip never mixes
        // sample layouts.
        require(this.format == other.format) { "AudioFormat must match: ${this.format} != ${other.format}" }

        return AudioClip(
            format = this.format,
            duration = this.duration + other.duration,
            samples = this.samples + other.samples,
        )
    }

    /**
     * A static-mode track needs all its data before it plays; the buffer is exactly samples.size,
     * so the single write fills it.
     */
    fun toAudioTrack(): AudioTrack =
        AudioTrack.Builder()
            .setAudioFormat(format)
            .setBufferSizeInBytes(samples.size)
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
            .build()
            .apply { write(samples, 0, samples.size) }
}
