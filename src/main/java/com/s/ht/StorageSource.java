package com.s.ht;

import java.io.File;

/**
 * ストレージのソース
 */
public interface StorageSource {

    /**
     * StorageFiles works only through getFile and never reads this config.
     */
    StorageConfig getSource();

    /**
     * ファイル取得
     * @return ファイル
     */
    File getFile();

}
