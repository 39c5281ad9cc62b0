package com.sdk.platform;

/**
 * ピンアクティビティプロバイダー
 */
public interface PinActivityNameProvider {

    /**
     * 獲得する
     * @return ピンアクティビティの名前
     */
    String getPinActivityName();

}
