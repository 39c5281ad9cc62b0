/*
 * Produces an AudioClip from a packed duration, a frequency and an amplitude.
 */
package com.s.hr;

import com.sdk.audio.AudioClip;

public interface StripeFactory {
    public AudioClip create(
            long duration, double hz, float amplitude);
}
