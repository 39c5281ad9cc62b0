package com.sdk.platform;

/**
 * A millisecond clock behind an interface, so any implementation can supply the time.
 */
public interface TimeSource {

    /**
     * 現在の時間を取得する
     * @return 現在の時間
     */
    long getCurrentTimeMillis();

}
