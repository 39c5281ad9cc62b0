/*
 * Builds a short clip from a tone and a silent pause and plays it into the Robolectric AudioTrack
 * shadow. It checks that the bytes written are exactly the clip's samples. It then decodes some of
 * them as little-endian 16-bit values to check the sine shape. The listener is added just before
 * playback and removed in finally, so it cannot collect writes from other tests.
 */
package com.s.hr

import android.app.Application
import android.content.Context
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import kotlin.time.DurationUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertToneTest {

    @Test
    fun writesTheSineSamplesOfToneAndPauseToTheAudioTrack() {
        val audioManager = ApplicationProvider.getApplicationContext<Context>().getSystemService(AudioManager::class.java)
        val generator = com.sdk.audiodi.AudioModule().provideAudioOutput(audioManager)
        // 10 ms of 1102.5 Hz at the default 44100 Hz: 441 samples, a full wave every 40
        val tone = generator.create(millis(10), 1102.5, 1.0f)
        val clip = tone.merge(generator.create(millis(1), 0.0, 0.0f))
        // 441 tone samples plus 44 pause samples (1 ms of 44100 Hz, truncated), two bytes each:
        // 882 + 88 bytes.
        assertEquals(882 + 88, clip.samples.size)

        val written = ByteArrayOutputStream()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, audioData, _ -> written.write(audioData) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            clip.toAudioTrack()
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
        val samples = written.toByteArray()
        assertArrayEquals(clip.samples, samples)
        // Low byte masked to 0..255, high byte shifted left by 8, then cut to Short so the sign
        // comes back, e.g. FF 7F gives 32767.
        fun sample(i: Int) = ((samples[2 * i + 1].toInt() shl 8) or (samples[2 * i].toInt() and 0xFF)).toShort().toInt()
        assertEquals(0, sample(0))
        // Sample 10 is a quarter of the 40-sample wave, the peak at volume 1.0; sample 30, three
        // quarters in, is the trough.
        assertEquals(32767, sample(10))
        assertEquals(-32767, sample(30))
        // Sample 450 lies past the 441 tone samples, in the pause, whose frequency and volume are
        // zero.
        assertEquals(0, sample(450))
    }

    // a Duration as Java code (AudioTonePlayer) hands it to the generator: its raw long
    private fun millis(count: Int): Long = Class.forName("kotlin.time.DurationKt")
        .getMethod("toDuration", Int::class.javaPrimitiveType, DurationUnit::class.java)
        .invoke(null, count, DurationUnit.MILLISECONDS) as Long
}
