/*
 * Records timestamped trace events in a static in-memory buffer and appends them as text to a
 * profiling file on external storage. Each log call stores a pair of longs. The buffer is written
 * out and reset once more than two seconds have passed since the last write, or once it fills. The
 * method is synchronized because all callers share the same buffer, index and last-write time.
 */
package com.zaltevio.face.utilities.utils;

import android.os.SystemClock;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class EventTraceLog {

  private static final String TAG = EventTraceLog.class.getSimpleName();

  private static final int BUFFER_SIZE = 2048;
  private static long[] sBuf = new long[BUFFER_SIZE + 2];
  private static int sBufIdx = 0;
  private static File sFd = new File("/sdcard/profile");
  private static long lastDumpTime = 0;

  // Event types
  public static final int VerieificationManagerOnPreivewFrameBEGIN = 200;
  public static final int VerieificationManagerOnPreivewFrameEND = 250;
  public static final int CameraManagerImplOnPreivewFrame = 100;
  public static final int FrameBufferPutBEGIN = 300;
  public static final int FrameBufferPutEND = 350;
  public static final int FrameBufferTake = 400;
  public static final int FacialActionVerificationWorkerAppendBEGIN = 500;
  public static final int FacialActionVerificationWorkerAppendEND = 550;
  public static final int LivenessDetectionImplFragmentUpdateText = 600;

  // Debug messages
  public static final String VERIFICATION_ON_PREVIEW = "VerficationOnPreview";
  public static final String CAMERA_MANAGER_ON_PREVIEW = "CameraManagerOnPreview";
  public static final String VERIFICATION_WORKER_APPEND_FRAME =
      "VerificationWorkerAppendFrame";
  public static final String VERIFICATION_WORKER_POP = "VerificationWorkerPop";
  public static final String CONTROLLER_UPDATE_UI = "ControllerUpdateUI";

  // Global variables to track UI time
  public static long sLastNotifyTime = 0;

  public static synchronized void log(long tag, long value) {
    long time = SystemClock.elapsedRealtime();
    sBuf[sBufIdx] = time;
    // Packs tag and value into one long: tag 300 with value 7 gives 300000007. A value of
    // 1,000,000 or more would carry into the tag digits.
    sBuf[sBufIdx + 1] = tag * 1000000 + value;
    sBufIdx += 2;

    // sBufIdx reaches 2048 right after the pair written at indices 2046 and 2047, so the next call
    // starts again from zero and writes stay inside the array.
    if (time - lastDumpTime > 2000 || sBufIdx >= BUFFER_SIZE) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < sBufIdx; i += 2) {
        sb.append("ITEM ").append(sBuf[i + 1]).append(" TIMESTAMP ").append(sBuf[i])
            .append("\n");
      }

      try {
        PrintWriter pw = new PrintWriter(
            new BufferedWriter(new FileWriter(sFd.getCanonicalPath(), true)));
        pw.println(sb.toString());
        pw.close();
      } catch (IOException e) {
        LogUtil.e(TAG, "Fail to write event log");
      }
      lastDumpTime = time;
      sBufIdx = 0;
    }
  }
}
