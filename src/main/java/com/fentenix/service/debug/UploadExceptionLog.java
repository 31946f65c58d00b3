/*
 * Uploads the crash file written by UncaughtExceptionManager, in chunks of lines, through the
 * StatisticsUpload base class. send creates an instance and calls start, and run does the work.
 * Each chunk goes to sendPassiveData, and the first failure stops the upload. The outcome is
 * reported through sendMessage: 1026 for success or when there is nothing to send, 1027 for
 * failure.
 */
package com.fentenix.service.debug;

import android.os.Handler;
import android.util.Log;

import com.fentenix.apppaysystem.DataUtils;
import com.fentenix.service.logs.StatisticsUpload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class UploadExceptionLog extends StatisticsUpload {
    private final String TAG = "UploadExceptionLog";

    public UploadExceptionLog(String server, Handler handler) {
        super(server, handler);
    }

    public static void send(String server, Handler handler) {
        (new UploadExceptionLog(server, handler)).start();
    }


    @Override
    public void run() {
        Log.i(TAG, "BEGIN Upload with SERVER = " + this.serverUrl);
        File crashFileLog = UncaughtExceptionManager.getInstance().getCrashFile();
        // A missing or empty crash file counts as nothing to upload and is reported with 1026.
        if (crashFileLog != null && crashFileLog.exists() && crashFileLog.length() != 0) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(crashFileLog));
                String line = null;
                boolean success = false;

                // Upload the log in chunks of up to 200 lines
                do {
                    StringBuilder sb = new StringBuilder();

                    // Blank lines are dropped but still count toward the 200, so a chunk can hold
                    // fewer lines. Example: 450 non-blank lines are sent as chunks of 200, 200 and
                    // 50.
                    for (int i = 0; i < 200; ++i) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }

                        if (line.length() > 0) {
                            sb.append(line).append('\n');
                        }
                    }

                    // An all-blank chunk is skipped, so a file of only blank lines leaves success
                    // false and is reported as failed.
                    if (sb.length() > 0) {
                        success = this.sendPassiveData(sb.toString().getBytes());
                        if (!success) {
                            break;
                        }
                    }
                } while (line != null);

                DataUtils.closeDataObject(reader);
                // success holds the result of the last chunk sent, since a failed send leaves the
                // loop at once.
                if (success) {
                    this.sendMessage(1026);
                    Log.i(TAG, "END fentenix statistics Upload SUCCESS!");
                    return;
                }

                this.sendMessage(1027);
                Log.e(TAG, "END fentenix statistics Upload FAILED!");
            } catch (IOException e) {
                this.sendMessage(1027);
                Log.e(TAG, "END fentenix statistics Upload FAILED!", e);
            } catch (Exception e) {
                this.sendMessage(1027);
                Log.e(TAG, "END Exception ERROR!", e);
            } catch (Error e) {
                this.sendMessage(1027);
                Log.e(TAG, "END Exception ERROR!", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            this.sendMessage(1026);
            Log.e(TAG, "Needn't upload statistics log~~~~");
        }

    }
}
