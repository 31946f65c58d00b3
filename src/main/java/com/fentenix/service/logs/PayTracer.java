/*
 * Chooses where statistics log files go and builds the shared file-tracer configuration, then
 * passes trace calls on to a file tracer. getLogFilePath picks external storage when it is mounted
 * writable with more than MinSpaceRequired free, otherwise the app's internal files directory, and
 * records that choice in saveSDCard. The constructor feeds that path into the static
 * SERVICE_CONFIG and registers the instance for network-state callbacks. Tracing, flushing and
 * level changes act only when fileTracer is non-null, and trace() also needs both enabled flags
 * set.
 */
package com.fentenix.service.logs;

import android.content.SharedPreferences;
import android.os.Environment;

import com.fentenix.apppaysystem.Device;
import com.fentenix.apppaysystem.Global;
import com.fentenix.apppaysystem.NetworkState;
import com.fentenix.apppaysystem.NetworkStateListener;

import java.io.File;
import java.util.Map;

public class PayTracer implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        NetworkStateListener, TraceLevel {

    public int blockCount = 1;
    /**
     * 7 * 24 * 3600 = 604800, which is seven days counted in seconds; it is handed to
     * FileTracerConfig as its last argument.
     */
    public long keepPeriod = 7 * 24 * 3600L;//7天
    public int bufferSize = 200;

    public static String FileRoot = "fentenix" + File.separator + "statistics";
    /**
     * 8 * 1024 * 1024 = 8388608 bytes, passed to FileTracerConfig right after blockCount.
     */
    public static  int statisticsSize = 8*1024*1024;
    /**
     * 16 * 1024 * 1024 = 16777216 bytes; a volume is chosen only when its free space is strictly
     * greater than this.
     */
    public static  long MinSpaceRequired = 16*1024*1024;
    /**
     * Updated as a side effect of getLogFilePath, so its value reflects the most recent path
     * selection.
     */
    public static boolean saveSDCard = false;
    protected static FileTracerConfig SERVICE_CONFIG = null;
    private static PayTracer INSTANCE = null;
    private volatile boolean enabled = true;
    private volatile boolean fileTracerEnabled = true;
    private volatile boolean logcatTracerEnabled = true;
    protected FileTracer fileTracer;

    /**
     * Returns null when external storage is neither mounted nor mounted read-only.
     */
    public static StorageInfo getExternalInfo() {
        // 如果没有sdcard，则用内存目录
        if (!hasExternalReadable())
            return null;
        return StorageInfo.fromFile(Environment.getExternalStorageDirectory());
    }

    public static StorageInfo getInternalInfo() {
        return StorageInfo.fromFile(Environment.getDataDirectory());
    }

    /**
     * Example: external storage mounted with 20 MiB free gives the external directory. If it is
     * read-only but internal storage has 32 MiB free, the files directory is used. If both are
     * present but neither exceeds 16 MiB, the result is null.
     */
    public static File getLogFilePath() {
        File filesIn = null;
        String strFile = FileRoot + File.separator + Global.getPackageName();
        StorageInfo external = getExternalInfo();
        StorageInfo internal = getInternalInfo();
        boolean bExternal = false;

        // This branch needs MEDIA_MOUNTED, the writable state, while hasExternalReadable also
        // accepts read-only media. A read-only card therefore falls through to the internal check.
        if (null != external
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && external.getAvailableSize() > MinSpaceRequired) {
            bExternal = true;
            saveSDCard = true;
        } else if (null != internal
                && internal.getAvailableSize() > MinSpaceRequired) {
            bExternal = false;
            saveSDCard = false;
        } else if (null == external && null == internal) {
            // 无存储信息时仍使用内部目录
            bExternal = false;
        } else
            return filesIn;

        // The branch where both infos are null leaves saveSDCard unchanged, unlike the two
        // branches above.
        if (bExternal)
            filesIn = new File(Environment.getExternalStorageDirectory(),
                    strFile);
        else
            filesIn = new File(Global.getFilesDir(), strFile);

        return filesIn;
    }

    /**
     * 是否可以读取外置存储
     */
    public static boolean hasExternalReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 是否保存到SD卡
     */
    public static boolean isSaveSDCard() {
        return saveSDCard;
    }

    public static void setFileTraceLevel(int fileLevel) {
    }

    public static void setInstance(PayTracer mInstance) {
        INSTANCE = mInstance;

    }

    public static void setMaxKeepPeriod(long maxKeepPeriod) {

    }

    public static void setSaveSDCard(boolean mBool) { saveSDCard = mBool;}


    /**
     * The path may be null when no storage has enough space. Each construction replaces the static
     * SERVICE_CONFIG for every user of it.
     */
    public PayTracer() {
        File strPath = getLogFilePath();
        Device.Network.addListener(this);
        SERVICE_CONFIG = new FileTracerConfig( strPath,
                blockCount, statisticsSize, bufferSize,
                "fentenix.statistcs.Tracer", 10 * 1000L, 10, ".log", keepPeriod);
    }

    @Override
    public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

    }

    public void flush() {
        if (fileTracer != null) {
            fileTracer.flush();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isFileTracerEnabled() {
        return fileTracerEnabled;
    }

    public final boolean isLogcatTracerEnabled() {
        return logcatTracerEnabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setFileTracerEnabled(boolean fileTracerEnabled) {
        // Flushing before the flag changes writes buffered entries out before file tracing is
        // switched off.
        if (fileTracer != null) {
            fileTracer.flush();
        }
        this.fileTracerEnabled = fileTracerEnabled;
    }

    public final void setFileTracerLevel(int fileTraceLevel) {
        if (fileTracer != null) {
            fileTracer.setTraceLevel(fileTraceLevel);
        }
    }

    public final void setLogcatTracerEnabled(boolean logcatTracerEnabled) {
        this.logcatTracerEnabled = logcatTracerEnabled;
    }

    /**
     * Flush runs before quit so pending buffered entries are written before the tracer stops.
     */
    public void stop() {
        if (fileTracer != null) {
            fileTracer.flush();
            fileTracer.quit();
        }
    }

    public void trace(String levelTag, String message, Map<String, String> features) {
        if (isEnabled()) {
            if (isFileTracerEnabled() && fileTracer != null) {
                fileTracer.trace(levelTag, message, features);
            }
        }
    }
}
