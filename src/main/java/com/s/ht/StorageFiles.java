/*
 * Writes a byte array to a storage source's file by filling a temporary file in the same
 * directory, syncing it, closing it and renaming it over the target; it also opens that file as a
 * descriptor.
 */
package com.s.ht;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;

/**
 * ストレージのファイル操作
 */
public final class StorageFiles {

    /**
     * 一時ファイルに書き出してから元のファイルに置き換える
     * @param storageSource ファイル
     * @param bytes バイト
     * @throws IOException IOエラー
     */
    public static final void writeBytes(StorageSource storageSource, byte[] bytes) throws IOException {
        File file = storageSource.getFile();
        // The temp file sits in the target's own directory, so the final rename moves it within
        // one directory.
        File createTempFile = File.createTempFile(file.getName(), ".tmp", file.getParentFile());

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
            Throwable failure = null;
            try {
                fileOutputStream.write(bytes);
                // Syncing before the rename makes the written bytes reach storage before the
                // target name points at them.
                fileOutputStream.getFD().sync();
            } catch (Throwable th) {
                failure = th;
                throw th;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, failure);
            }
            // renameTo reports failure by returning false, so that case becomes an IOException
            // here.
            if (!createTempFile.renameTo(file)) {
                throw new IOException("Failed to rename " + createTempFile.getName() + " to " + file.getName());
            }
        } catch (Throwable th) {
            // Any failure, including a failed rename, removes the temp file before rethrowing.
            createTempFile.delete();
            throw th;
        }
    }

    // 268435456 は読み取り専用モード
    public static final ParcelFileDescriptor openForRead(StorageSource storageSource) throws FileNotFoundException {
        return ParcelFileDescriptor.open(storageSource.getFile(), 268435456);
    }

}
