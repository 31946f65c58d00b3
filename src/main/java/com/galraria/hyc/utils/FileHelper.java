/*
 * Copies an asset into the app's files directory once and returns the copy's absolute path on this
 * and later calls.
 */
package com.galraria.hyc.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * 把 assets 中的分享图标复制到应用文件目录, 返回文件路径; 失败返回 null
     */
    public static String saveShareLogoFromAssets(Context context, String assetName, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // An existing file is returned without copying again, so a changed asset is not picked up
        // while the old copy remains.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            // Copies in chunks of up to 4096 bytes, writing only the n bytes each read returned.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // The partial file is deleted on failure; otherwise the exists check above would
            // return a truncated copy on the next call.
            file.delete();
            return null;
        }
    }
}
