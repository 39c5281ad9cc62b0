package com.sdk.reader;

/**
 * リーダーファクトリー
 */
public interface ReaderFactory {

    /**
     * リーダーを作成
     * @param channel リーダーチャンネル
     * @return リーダー
     */
    Reader create(ReaderChannel channel);

}
