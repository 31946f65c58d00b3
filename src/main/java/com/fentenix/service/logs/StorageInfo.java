/*
 * Holds a snapshot of one storage volume's root, total bytes and available bytes, read through
 * StatFs. If StatFs fails, both sizes are zero.
 */
package com.fentenix.service.logs;

import android.os.StatFs;

import java.io.File;

public class StorageInfo {
    private long availableSize;
    private File rootPath;
    private long totalSize;

    public StorageInfo() {
    }

    public static StorageInfo fromFile(File file) {
        StorageInfo storageInfo = new StorageInfo();
        storageInfo.setRootPath(file);
        try {
            // Any failure here, such as a missing path, leaves both sizes at 0. A caller comparing
            // against a minimum then rejects the volume.
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            // Each block count is multiplied by the long blockSize, so the product is computed in
            // long. Example: 1000 available blocks of 4096 bytes gives 4096000.
            storageInfo.setTotalSize(totalBlocks * blockSize);
            storageInfo.setAvailableSize(availableBlocks * blockSize);
        } catch (Exception e) {
            storageInfo.setAvailableSize(0L);
            storageInfo.setTotalSize(0L);
        }
        return storageInfo;
    }

    public long getAvailableSize() {
        return this.availableSize;
    }

    public File getRootPath() {
        return this.rootPath;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public void setRootPath(File rootPath) {
        this.rootPath = rootPath;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        String path;
        if (this.rootPath == null) {
            path = "NULL";
        } else {
            path = this.rootPath.getAbsolutePath();
        }
        // Produces text such as "[/data : 4096000 / 8192000]", with NULL in place of a missing
        // root.
        return String.format("[%s : %d / %d]",
                new Object[]{path, Long.valueOf(getAvailableSize()), Long.valueOf(getTotalSize())});
    }
}
