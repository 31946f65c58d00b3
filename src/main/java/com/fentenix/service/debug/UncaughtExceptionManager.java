/*
 * Handles uncaught exceptions for the whole process through one instance created at class load.
 * install makes it the default handler and records the handler it displaced as its parent. On a
 * crash it consults an optional interceptor before and after writing the stack trace to a crash
 * file on external storage. It then hands the exception to the parent or, failing that, kills the
 * process. setContext must be called first, because the crash file path and writeToFile both need
 * the context.
 */
package com.fentenix.service.debug;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UncaughtExceptionManager implements Thread.UncaughtExceptionHandler {
    public static interface UncaughtExceptionInterceptor {
        boolean onInterceptExceptionAfter(Thread thread, Throwable throwable);

        boolean onInterceptExceptionBefore(Thread thread, Throwable throwable);
    }

    private static final String TAG = "UncaughtExceptionManager";
    /**
     * Captured in the static block before the instance exists, so it can never be this handler; it
     * is the fallback when no parent was recorded.
     */
    private static final Thread.UncaughtExceptionHandler sDefaultParent;
    private static UncaughtExceptionManager INSTANCE;
    private volatile UncaughtExceptionInterceptor mInterceptor;
    private volatile Thread.UncaughtExceptionHandler mParent;
    private volatile boolean mCrashing;
    private Context mContext;
    /**
     * Cached path of the crash file; once set it is reused by every later call.
     */
    private File crashFile;

    static {
        INSTANCE = null;
        sDefaultParent = Thread.getDefaultUncaughtExceptionHandler();
        INSTANCE = new UncaughtExceptionManager();
    }

    private UncaughtExceptionManager() {
        this.mCrashing = false;
        this.mContext = null;
        this.crashFile = null;
    }

    /**
     * Refusing itself as parent keeps delivery from calling back into this handler.
     */
    private void assignParent(Thread.UncaughtExceptionHandler parent) {
        if (parent != this) {
            this.mParent = parent;
        }
    }

    /**
     * Collects frames from the throwable and up to three causes, stopping once more than 100 lines
     * are gathered; what was gathered up to that point is returned.
     */
    private String buildStackTrace(Throwable ex, int depth) {
        // Limits are checked only between throwables, so the result can pass 100 lines: 60 frames
        // plus a cause line, then a cause with 50 frames, gives 111 lines.
        ArrayList list = new ArrayList();
        while (ex != null && depth <= 3 && list.size() <= 100) {
            ++depth;
            StackTraceElement stack[] = ex.getStackTrace();
            if (stack != null) {
                for (StackTraceElement element : stack) {
                    list.add(element.toString());
                }
            }
            ex = ex.getCause();
            if (ex != null) {
                list.add("cause by:" + ex);
            }
            if (ex == null || depth > 3 || list.size() > 100) {
                StringBuffer buffer = new StringBuffer();
                for (Object aList : list) {
                    buffer.append((String) aList).append("\n");
                }
                return buffer.toString();
            }
        }
        // Reached when ex is null on entry (depth is passed as 0).
        return null;
    }

    private boolean deliverUncaughtExceptionToParent(Thread thread, Throwable ex) {
        boolean uncaught = false;
        // Read once into a local because mParent is volatile and may change during the call.
        Thread.UncaughtExceptionHandler parent = this.mParent;
        if (parent == null || parent == this) {
            parent = sDefaultParent;
        }
        if (parent != null && parent != this) {
            parent.uncaughtException(thread, ex);
            uncaught = true;
        }
        return uncaught;
    }

    private static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs only if killProcess returns.
        System.exit(10);
    }

    public static UncaughtExceptionManager getInstance() {
        return INSTANCE;
    }

    public File createCrashFile() {
        if (this.crashFile != null) {
            return this.crashFile;
        } else {
            File sdDir = null;
            try {
                sdDir = Environment.getExternalStorageDirectory();
                // Throws on a null context, which the catch turns into a null return, so nothing
                // is cached until setContext has run.
                this.crashFile = new File(sdDir, "/fentenix/" + this.mContext.getPackageName() + "/iapp_crash.txt");
                return this.crashFile;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public File getCrashFile() {
        if (this.crashFile == null) {
            this.crashFile = this.createCrashFile();
        }
        return this.crashFile;
    }

    public void install() {
        // Checked outside and again inside the lock, so concurrent installs record the displaced
        // handler only once.
        if (this != Thread.getDefaultUncaughtExceptionHandler()) {
            synchronized (this) {
                Thread.UncaughtExceptionHandler parent = Thread.getDefaultUncaughtExceptionHandler();
                if (this != parent) {
                    this.assignParent(parent);
                    Thread.setDefaultUncaughtExceptionHandler(this);
                }
            }
        }
    }

    protected void onUncaughtException(Thread thread, Throwable ex) {
        String trace = this.buildStackTrace(ex, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        // The entry is the date followed by the trace; 2048 is the size at which writeToFile
        // starts the file over.
        this.writeToFile(String.format(Locale.US, "****************\ndate:%s\nstack:\n%s\n", format.format(new Date()), trace), 2048);
    }

    public void setContext(Context ctx) {
        this.mContext = ctx;
    }

    public void setInterceptor(UncaughtExceptionInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    public void tryUpload(String uploadServer, Handler handler) {
        UploadExceptionLog.send(uploadServer, handler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Guards against a second crash while handling the first, which could otherwise loop; the
        // flag is cleared again when an interceptor keeps the process running.
        if (!this.mCrashing) {
            this.mCrashing = true;
            try {
                UncaughtExceptionManager.UncaughtExceptionInterceptor interceptor = this.mInterceptor;
                if (interceptor != null && interceptor.onInterceptExceptionBefore(thread, ex)) {
                    this.mCrashing = false;
                    return;
                }

                this.onUncaughtException(thread, ex);
                if (interceptor != null && interceptor.onInterceptExceptionAfter(thread, ex)) {
                    this.mCrashing = false;
                    return;
                }
            } catch (Throwable e) {
            }

            // Reached after any failure in the interceptors or the logging above, which is
            // swallowed so that the exception still gets delivered.
            try {
                // mCrashing remains set from here on, so a later exception reaching this handler
                // skips logging and delegation entirely.
                if (this.deliverUncaughtExceptionToParent(thread, ex)) {
                    return;
                }
            } catch (Throwable e) {
                // If the parent itself throws, the process is killed.
                exit();
                return;
            }
            // No parent to deliver to, so the process is killed.
            exit();
        }

    }

    /**
     * Synchronized so concurrent writes don't interleave in the file. Does nothing without a
     * context, for a blank message, or when external storage isn't mounted; write errors are
     * logged and not thrown.
     */
    public synchronized void writeToFile(String msg, int maxLength) {
        if (this.mContext != null && msg != null) {
            if (msg.trim().length() > 0 && Environment.getExternalStorageState().equals("mounted")) {
                FileOutputStream fos = null;
                File f = this.createCrashFile();
                if (f != null) {
                    try {
                        if (!f.exists()) {
                            if (f.getParentFile() != null) {
                                // Creates the missing directory chain before the file itself.
                                f.getParentFile().mkdirs();
                            }
                            f.createNewFile();
                        }
                        try {
                            // Start over once the file has reached the size limit
                            if (f.length() >= maxLength) {
                                // Example with limit 2048: a 2100-byte file is truncated and then
                                // holds only the new entry, while a 2000-byte file is appended to
                                // and may end above the limit.
                                fos = new FileOutputStream(f, false);
                            } else {
                                fos = new FileOutputStream(f, true);
                            }
                            fos.write(msg.getBytes("UTF-8"));
                            fos.flush();
                            fos.close();
                        } catch (Throwable e) {
                            Log.e(TAG, "write to file fail!", e);
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }

        }
    }

}
