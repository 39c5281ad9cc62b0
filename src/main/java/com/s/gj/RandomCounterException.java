package com.s.gj;

import java.util.Random;

public class RandomCounterException extends Exception {
    public static int callCount;
    public static int cachedValue;

    /**
     * Creates the exception with a detail message.
     *
     * @param str Message describing the failure
     */
    public RandomCounterException(String str) {
        super(str);
    }

    /**
     * Returns the cached random value, drawing a new one once every 6356758 calls.
     */
    public static int cachedRandom() {
        // Draws on the first call (count 0), then on calls 6356758, 12713516 and so on. The value
        // lies in [0, 360827832).
        int count = callCount;
        int remainder = count % 6356758;
        callCount = count + 1;
        if (remainder != 0) {
            return cachedValue;
        }
        cachedValue = new Random().nextInt(360827832);
        return cachedValue;
    }
}
