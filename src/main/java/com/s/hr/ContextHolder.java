package com.s.hr;

/**
 * Holds the Android context the audio parts run in.
 */
public interface ContextHolder {
}
