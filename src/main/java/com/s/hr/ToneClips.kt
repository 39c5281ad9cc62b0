@file:JvmName("ToneClips")

package com.s.hr

import android.media.AudioFormat
import com.sdk.audio.AudioClip
import kotlin.time.Duration

// Java sees a kotlin.time.Duration as its raw long and cannot call what takes one; these give it access.

@JvmName("wholeMilliseconds")
fun wholeMilliseconds(duration: Duration): Long = duration.inWholeMilliseconds

@JvmName("clipOf")
fun clipOf(format: AudioFormat, duration: Duration, samples: ByteArray): AudioClip = AudioClip(format, duration, samples)
