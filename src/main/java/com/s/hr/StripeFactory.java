package com.s.hr;

public interface StripeFactory {
    public Tone create(
            long duration, double hz, float amplitude);
}
