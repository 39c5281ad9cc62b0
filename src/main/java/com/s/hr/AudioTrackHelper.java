/*
 * Helpers for sizing and tearing down AudioTrack output. On API 29 and up the frame size comes
 * straight from AudioFormat; on older levels it is bytes per sample times channel count, and an
 * unrecognized encoding gives 0, which callers must treat as unusable.
 */
package com.s.hr;

import android.media.AudioFormat;
import android.media.AudioTrack;

public final class AudioTrackHelper {
    public static final int getFrameSizeInBytes(AudioFormat audioFormat) {
        return computeFrameSizeInBytes(audioFormat);
    }
    private static final int computeFrameSizeInBytes(AudioFormat audioFormat) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return audioFormat.getFrameSizeInBytes();
        }
        // For example, 16-bit PCM in stereo gives 2 × 2 = 4 bytes per frame.
        return bytesPerSample(audioFormat) * audioFormat.getChannelCount();
    }
    private static final int bytesPerSample(AudioFormat audioFormat) {
        switch (audioFormat.getEncoding()) {
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 0;
        }
    }
    /**
     * Stops playback before releasing the track's resources.
     */
    private static final void stopAndReleaseTrack(AudioTrack audioTrack) {
        audioTrack.stop();
        audioTrack.release();
    }
    public static final void stopAndRelease(AudioTrack audioTrack) {
        AudioTrackHelper.stopAndReleaseTrack(audioTrack);
    }
}
