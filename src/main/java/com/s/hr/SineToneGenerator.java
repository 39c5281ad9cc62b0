/*
 * Produces mono 16-bit PCM sine clips at the device's reported output sample rate. It falls back
 * to 44100 Hz when the audio service gives no rate or gives zero. create checks the volume, fills
 * a little-endian sample buffer and passes format, duration and bytes to ToneClips.
 */
package com.s.hr;

import android.media.AudioFormat;
import android.media.AudioManager;

import com.sdk.audio.AudioClip;

public final class SineToneGenerator implements StripeFactory {
    private final int sampleRate;

    public SineToneGenerator(AudioManager audioManager) {
      String property = audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
      Integer usableRate;
      Integer parsedRate;

      if (property != null) {
         // A non-numeric property makes parseInt throw NumberFormatException.
         parsedRate = Integer.parseInt(property);
      } else {
         parsedRate = null;
      }

      if (parsedRate != null && parsedRate == 0) {
         usableRate = null;
      } else {
         usableRate = parsedRate;
      }

      int rate;

      if (usableRate != null) {
         rate = usableRate;
      } else {
         rate = 44100;
      }

      this.sampleRate = rate;
    }


    @Override
    public AudioClip create(long duration, double frequency, float volume) {
      // The negated range test also rejects NaN, because every comparison with NaN is false.
      if (!(0.0F <= volume && volume <= 1.0F)) {
         String message = "Volume must be between 0 and 1".toString();
         throw new IllegalArgumentException(message);
      } else {
         // If wholeMilliseconds yields 250 at 48000 Hz, 250 × 48000 / 1000 gives 12000 samples,
         // which need 24000 bytes.
         int sampleCount = (int)(ToneClips.wholeMilliseconds(duration) * this.sampleRate / 1000.0F);
         byte[] samples = new byte[sampleCount * 2];
         int offset = 0;

         int index;
         int next;
         // 16-bit little-endian PCM samples
         for(index = 0; index < sampleCount; index++) {
            double wave = Math.sin((double)index * 2.0 * Math.PI * (frequency / (double)this.sampleRate));
            // Because the sine stays within -1 and 1, the scaled value stays within ±32767 and
            // fits in a short.
            short sample = (short)((int)(wave * (double)Short.MAX_VALUE * (double)volume));
            next = offset + 1;
            samples[offset] = (byte)(sample & 255);
            int after = next + 1;
            // The mask keeps the high byte, so sample -2 (0xFFFE) is written as 0xFE and then
            // 0xFF.
            samples[next] = (byte)((65280 & sample) >>> 8);
            offset = after;
         }

         android.media.AudioFormat.Builder builder = new android.media.AudioFormat.Builder();
         // Encoding 2 is 16-bit PCM and channel mask 4 is mono output, matching the two bytes per
         // sample written above.
         AudioFormat format = builder.setSampleRate(this.sampleRate).setEncoding(2).setChannelMask(4).build();
         return ToneClips.clipOf(format, duration, samples);
      }
   }
}
