package com.s.ht;

import android.content.Context;

/**
 * Produces the StorageSource whose file StorageFiles writes atomically and opens read-only.
 */
public interface StorageSourceFactory {

    /**
     * ストレージのインスタンスを作成する
     * @param context コンテキスト
     * @return ストレージ
     */
    StorageSource create(Context context);

}
