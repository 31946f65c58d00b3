/*
 * Stores and reads images in a "pas" directory under external storage. saveBmpToSd writes a bitmap
 * there as PNG, and getBitmap decodes it back by the same file name, which convertUrlToFileName
 * can derive from an image URL. Other members report free space in megabytes, touch a file's
 * modification time and order files by that time.
 */
package com.galraria.hyc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * 描述：图片文件操作类<br>
 */

public class BitmapFile {
    //SD卡剩余空间最终容量
    private final static int MB = 1024;
    private Bitmap bitmap;

    /**
     * 保存图片到SD卡
     *
     * @param file   图片文件
     * @param fileName 文件名
     */
    public static void saveBmpToSd(Bitmap file, String fileName) {
        if (file == null) {
            return;
        }
        // 保存的路径
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "pas" + File.separator;
        File dirPath = new File(filePath);
        // Missing parent directories are created as well; if creation fails, opening the stream
        // below throws and that exception is caught.
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File bitPath = new File(dirPath, fileName);// 图片保存路径+文件名
        FileOutputStream fos = null;
        try {
            bitPath.createNewFile();
            fos = new FileOutputStream(bitPath);
            // PNG is lossless, so the quality value of 100 does not change the output.
            file.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将图片的URL转换为图片的文件名
     * 比如：该图片的url为：http://files.example/n.jpg。得到的文件名示例：n.jpg
     */
    public static String convertUrlToFileName(String linkUrl) {
        // With no slash, lastIndexOf returns -1 and the whole string comes back; a trailing slash
        // gives an empty name.
        return linkUrl.substring(linkUrl.lastIndexOf("/") + 1);
    }

    /**
     * 从SD卡读取图片
     */
    public static Bitmap getBitmap(String fileName) {
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/pas/" + fileName;// 此处这里需要和前面存储路径一致
        File file = new File(filePath);
        boolean iscreate = file.exists();// 判断文件是否存在

        // Returns null when the file is absent; decodeFile also returns null for data it cannot
        // decode.
        if (iscreate) {
            // 如果文件存在， 就将其读取出来
            return BitmapFactory.decodeFile(filePath);
        } else {
            return null;
        }
    }

    /**
     * SD卡最大剩余空间
     *
     * @return 空间大小
     */
    public int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Dividing by MB twice turns bytes into megabytes; 250000 blocks of 4096 bytes give
        // 976.56, which the int cast truncates to 976.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB / MB;

        return (int) sdFreeMB;
    }


    /**
     * 更新文件上次的修改时间
     *
     * @param path     路径
     * @param fileName 文件名
     */
    public void updateFileTime(String path, String fileName) {
        File file = new File(path, fileName);
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * 文件排序 按最后修改时间排序
     */
    class FileLastModifSort implements Comparator<File> {
        /**
         * Sorts oldest first, because the file with the larger timestamp compares as greater.
         */
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
