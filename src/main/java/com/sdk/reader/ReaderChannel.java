package com.sdk.reader;

import java.util.List;

/**
 * リーダーチャンネル
 */
public interface ReaderChannel extends ByteSink {

    /**
     * 読み込んだアイテム
     * @return アイテム
     */
    List<Object> readItems();

    /**
     * クリア
     */
    void clear();

}
