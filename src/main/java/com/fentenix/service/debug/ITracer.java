/*
 * Sends trace messages to a file tracer and to logcat, and gathers on-disk log blocks into a
 * single report file. At class load getLogFilePath chooses a log folder on external or internal
 * storage, and both static configs are built on it; the UI config and the service config differ
 * only in name and file suffix. The static autoTrace forwards to whatever instance setInstance
 * installed, and each instance's trace checks its own switches before handing the entry to its
 * fileTracer and to the shared LogcatTracer. prepareReportLogFile reads both configs' blocks from
 * one work folder and appends a capped share of each into report.log.
 */
package com.fentenix.service.debug;

import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.apppaysystem.DataUtils;
import com.fentenix.apppaysystem.Global;
import com.fentenix.service.logs.PayTracer;
import com.fentenix.service.logs.StorageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ITracer implements TraceLevel {
    /**
     * Receives autoTrace calls; until setInstance runs it is null and those calls are silently
     * dropped.
     */
    private static ITracer INSTANCE = null;
    public static String FileRoot = "fentenix" + File.separator + "logs";
    /**
     * Side effect of getLogFilePath: set true when external storage is chosen, false when internal
     * is chosen, and left as it was when the method returns null.
     */
    public static boolean saveSDCard = false;
    public static int statisticsSize = 8 * 1024 * 1024;
    /**
     * Threshold for both storages: one is chosen only when its available size is strictly greater
     * than this 16 MiB.
     */
    public static long MinSpaceRequired = 16 * 1024 * 1024;
    /**
     * Volatile so that a switch flipped on one thread is seen by trace calls on other threads
     * without locking.
     */
    private volatile boolean enabled = true;
    private volatile boolean fileTracerEnabled = true;

    private volatile boolean logcatTracerEnabled = true;
    protected static final FileTracerConfig CLIENT_CONFIG;
    protected static final FileTracerConfig SERVICE_CONFIG;
    /**
     * Stays null unless a subclass or same-package code assigns it; every method that uses it
     * checks for null first.
     */
    protected FileTracer fileTracer;

    static {
        // Both configs share the same log folder
        File logFilePath = getLogFilePath();
        // Built once during class loading, so the folder reflects the storage state at that
        // moment; getLogFilePath may return null and that null is passed in as is.
        CLIENT_CONFIG = new FileTracerConfig(logFilePath, 24, 512 * 1024, 512,
                    "IAPP.ui.File.Tracer", 10000L, 10, ".ui.iapplog", 604800000L);
        SERVICE_CONFIG = new FileTracerConfig(logFilePath, 24, 512 * 1024, 512,
                    "IAPP.File.Tracer", 10000L, 10, ".iapplog", 604800000L);
    }


    public ITracer() {
        super();
    }

    public static void autoTrace(int level, String tag, String message,
                                 Throwable tr) {
        if(INSTANCE != null) {
            INSTANCE.trace(level, tag, message, tr);
        }
    }

    /**
     * Deletes every UI block in the work folder the config returns for the current time;
     * cleanIAPPLog below does the same with the service config.
     */
    public static void cleanClientLog() {
        File folder = CLIENT_CONFIG.getWorkFolder(System.currentTimeMillis());
        File[] blocks = CLIENT_CONFIG.getAllBlocksInFolder(folder);
        if(blocks != null) {
            for(int i = 0; i < blocks.length; i++) {
                deleteFile(blocks[i]);
            }
        }
    }

    public static void cleanIAPPLog() {
        File folder = SERVICE_CONFIG.getWorkFolder(System.currentTimeMillis());
        File[] blocks = SERVICE_CONFIG.getAllBlocksInFolder(folder);
        if(blocks != null) {
            for(int i = 0; i < blocks.length; i++) {
                deleteFile(blocks[i]);
            }
        }
    }

    /**
     * Recursive: a file is deleted, while a directory only has its contents deleted and the
     * directory itself is kept.
     */
    public static void deleteFile(File in) {
        if(in != null && in.exists()) {
            if(in.isFile()) {
                in.delete();
            }else {
                File files[] = in.listFiles();
                for(int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }

    /**
     * Returns FileRoot/<package name> under a storage root. External storage wins when it is
     * mounted and has more than MinSpaceRequired free; otherwise internal storage is used if it
     * has more than that; if neither qualifies the result is null.
     */
    public static File getLogFilePath() {
        final String fileName = FileRoot + File.separator + Global.getPackageName();
        boolean useSDCard = false;

        StorageInfo external = PayTracer.getExternalInfo();
        StorageInfo internal = PayTracer.getInternalInfo();
        if (external != null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && external.getAvailableSize() > MinSpaceRequired) {
                useSDCard = true;
                saveSDCard = true;
            } else if (internal != null && internal.getAvailableSize() > MinSpaceRequired) {
                useSDCard = false;
                saveSDCard = false;
            } else {
                return null;
            }
        } else if (internal != null) {
            if (internal.getAvailableSize() > MinSpaceRequired) {
                useSDCard = false;
                saveSDCard = false;
            } else {
                return null;
            }
        }
        // When both storage infos are null neither branch runs, so the internal files path is
        // returned without any space check.
        return useSDCard ? new File(Environment.getExternalStorageDirectory(), fileName)
                : new File(Global.getFilesDir(), fileName);
    }

    /**
     * Appends the header, then each listed file's bytes in 4 KiB reads, to outFile. Returns false
     * for a null or empty list or a null target; otherwise it returns whatever closeDataObject
     * reports when closing the output stream.
     */
    private static boolean mergeFiles(List fileList, File outFile, String headString) {
        if(fileList == null || fileList.size() <= 0 || outFile == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // Append mode, so the second call from prepareReportLogFile adds the service section
            // after the UI section instead of overwriting it.
            fos = new FileOutputStream(outFile, true);
            if(!TextUtils.isEmpty(headString)) {
                fos.write(headString.getBytes("UTF-8"));
            }
            byte[] buffer = new byte[1024 * 4];
            FileInputStream fis = null;
            int len = 0;
            for(int i = 0; i < fileList.size(); i++) {
                fis = new FileInputStream((File) fileList.get(i));
                try {
                    do{
                        len = fis.read(buffer, 0, buffer.length);
                        if(len > 0) {
                            fos.write(buffer, 0, len);
                        }else {
                            break;
                        }
                    }while(true);
                } finally {
                    // The input stream is closed even if reading from it fails partway.
                    fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            return DataUtils.closeDataObject(fos);
        } catch (UnsupportedEncodingException e) {
            return DataUtils.closeDataObject(fos);
        } catch (IOException e) {
            return DataUtils.closeDataObject(fos);
        } catch (Throwable e) {
            // Other throwables still close the output stream before being rethrown to the caller.
            DataUtils.closeDataObject(fos);
            throw e;
        }
        return DataUtils.closeDataObject(fos);
    }

    /**
     * A chooseTime below 1 means now; it selects the work folder whose blocks are merged. Returns
     * null when no log folder exists, report.log can't be created, or the UI block listing is
     * null.
     */
    public static File prepareReportLogFile(long chooseTime) {
        if(chooseTime < 1) {
            chooseTime = System.currentTimeMillis();
        }
        FileTracerConfig uiConfig = CLIENT_CONFIG;
        FileTracerConfig iappConfig = SERVICE_CONFIG;
        // If getLogFilePath returns null, no report file can be prepared.
        File logFolder = getLogFilePath();
        if(logFolder == null) {
            return null;
        }
        File outFile = new File(logFolder, "report.log");
        // An existing report is removed so the append-mode merges start from nothing.
        if(outFile.exists()) {
            outFile.delete();
        }else {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        // Both configs are given the UI config's work folder, so UI and service blocks are read
        // from the same place.
        File commonFolder = uiConfig.getWorkFolder(chooseTime);
        File allUIBlocks[] = uiConfig.getAllBlocksInFolder(commonFolder);
        if (allUIBlocks != null) {
            File sortUIBlocks[] = uiConfig.sortBlocksByIndex(allUIBlocks);
            File allIAPPBlocks[] = iappConfig.getAllBlocksInFolder(commonFolder);
            int tmpUI = 0;
            int tmpIAPP = 0;
            float totalBlocks = 0;
            float uiFileCount = sortUIBlocks != null ? sortUIBlocks.length : 0;
            float iappFileCount = allIAPPBlocks != null ? allIAPPBlocks.length : 0;
            if (uiFileCount + iappFileCount <= 0) {
                return outFile;
            } else {
                // Share 24 blocks between ui and iapp logs, keeping at least one of each present kind
                totalBlocks = uiFileCount + iappFileCount;
                // Each kind gets a share of 24 proportional to its file count, rounded. Example: 1
                // UI block and 99 service blocks give round(0.24)=0 and round(23.76)=24; the
                // branch below then turns these into 1 and 23.
                tmpUI = Math.round(uiFileCount / totalBlocks * 24);
                tmpIAPP = Math.round(iappFileCount / totalBlocks * 24);
                if(tmpUI == 0 && sortUIBlocks != null && sortUIBlocks.length > 0) {
                    tmpUI = 1;
                    tmpIAPP--;
                }else if (tmpIAPP == 0 && allIAPPBlocks != null && allIAPPBlocks.length > 0 ) {
                    tmpIAPP = 1;
                    tmpUI--;
                }
                List uiList = new ArrayList();
                List iappList = new ArrayList();
                if(sortUIBlocks != null) {
                    while (tmpUI > 0) {
                        tmpUI--;
                        if (uiList.size() < sortUIBlocks.length) {
                            // Takes blocks from the end of the sorted array backwards and inserts
                            // each one at the front. The list therefore holds the last tmpUI
                            // blocks in sorted order, and iterations beyond the array length add
                            // nothing.
                            uiList.add(0, sortUIBlocks[sortUIBlocks.length - uiList.size() - 1]);
                        }
                    }
                }
                if(allIAPPBlocks != null) {
                    // Same selection for service blocks, but taken from the array in the order
                    // getAllBlocksInFolder returned it, since these are not sorted.
                    while (tmpIAPP > 0) {
                        tmpIAPP--;
                        if (iappList.size() < allIAPPBlocks.length) {
                            iappList.add(0, allIAPPBlocks[allIAPPBlocks.length - iappList.size() - 1]);
                        }
                    }
                }
                // The UI section is written first, and each header records how many blocks follow.
                // The return values are not checked, so a failed merge still yields outFile.
                mergeFiles(uiList, outFile, "------ui log. block count:" + uiList.size() + "------\n");
                mergeFiles(iappList, outFile, "\n------iapp log. block count:" + iappList.size() + "------\n");
                return outFile;
            }
        }
        return null;
    }

    public static void setFileTraceLevel(int level) {

    }

    public static void setInstance(ITracer tracer) {
        INSTANCE = tracer;
    }

    public static void setMaxFolderSize(long size) {

    }

    public static void setMaxKeepPeriod(long period) {

    }

    public void flush() {
        if(fileTracer != null) {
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

    public final void setFileTracerEnabled(boolean enabled) {
        // Pending entries are flushed before the switch takes effect, when there is a fileTracer.
        if(fileTracer != null) {
            fileTracer.flush();
        }
        this.fileTracerEnabled = enabled;
    }

    public final void setFileTracerLevel(int level) {
        if(fileTracer != null) {
            fileTracer.setTraceLevel(level);
        }
    }

    public final void setLogcatTracerEnabled(boolean enabled) {
        this.logcatTracerEnabled = enabled;
    }

    /**
     * Flushes before quitting so buffered entries reach the file.
     */
    public void stop() {
        if(fileTracer != null) {
            fileTracer.flush();
            fileTracer.quit();
        }
    }

    /**
     * The timestamp is read separately for the file and logcat outputs, and each tracer then
     * applies its own level mask before writing.
     */
    public void trace(int level, String tag, String msg, Throwable tr) {
        if(isEnabled()) {
            if(isFileTracerEnabled() && fileTracer != null) {
                fileTracer.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
            }
            if(isLogcatTracerEnabled()) {
                LogcatTracer.Instance.trace(level, Thread.currentThread(), System.currentTimeMillis(),
                        tag, msg, tr);
            }
        }
    }

}
