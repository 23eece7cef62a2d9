/*
 * Records test statistics for each session while ActionSetGenerator reports test mode, and does
 * nothing otherwise. NewSession creates fresh lists and the mStatics object. The Append methods
 * add actions, per-frame time costs and per-action results, and AppendActionResult rewrites
 * action_result.json on every call. AppendLivenessVerificationResult copies the lists into
 * mStatics, and WriteResult saves mStatics to test_result.json and clears it. NewSession must run
 * while test mode is on before any Append call, because the lists start null.
 */
package com.zaltevio.face.yitufaceverificationsdk.backend;

import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ResultWriter4Test {
    private static String TAG = ResultWriter4Test.class.getSimpleName();
    private static ArrayList<Integer> mActionArray;
    private static ArrayList<Boolean> mActionResultArray;
    /**
     * Lock taken around reads and writes of mStatics, including the reset to null in WriteResult.
     */
    private static Object mMutex = new Object();
    private static ArrayList<Integer> mActionAppendFrameTimeCostInMilliSec;
    private static ArrayList<Integer> mActionGetResultFrameTimeCostInMilliSec;
    /**
     * Session start in epoch milliseconds, used to compute test_duration.
     */
    private static long                 mBeginTime;
    private static JSONObject           mStatics;

    private final static String sActionResFilePath = "/sdcard/action_result.json";
    private final static String sOutputFilePath = "/sdcard/test_result.json";

    public static void NewSession(){
        if(ActionSetGenerator.TestEnabled()) {
            mActionArray = new ArrayList<>();
            mActionResultArray = new ArrayList<>();
            mActionAppendFrameTimeCostInMilliSec = new ArrayList<>();
            mActionGetResultFrameTimeCostInMilliSec = new ArrayList<>();
            mBeginTime = System.currentTimeMillis();
            try {
                synchronized (mMutex) {
                    mStatics = new JSONObject();
                    // Formatted as month/day/year and 12-hour time with an AM/PM marker, using the
                    // default locale and time zone.
                    mStatics.put("test_time", (new SimpleDateFormat("MM/dd/yyyy h:mm:ss a")).format(new Date()).toString());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "无法设置test_time", e);
            }
        }
    }

    public static void AppendAction(int action) {
        if(ActionSetGenerator.TestEnabled()) {
            // Throws NullPointerException if test mode is on but NewSession has not run, because
            // mActionArray is still null.
            mActionArray.add(action);
        }
    }

    public static void AppendActionAppendTimeCostPerFrame(int timeCostInMilliSec) {
        if(ActionSetGenerator.TestEnabled()) {
            mActionAppendFrameTimeCostInMilliSec.add(timeCostInMilliSec);
        }
    }

    public static void AppendActionGetResultTimeCostPerFrame(int timeCostInMilliSec) {
        if(ActionSetGenerator.TestEnabled()) {
            mActionGetResultFrameTimeCostInMilliSec.add(timeCostInMilliSec);
        }
    }

    /**
     * Adds the result, then rebuilds a snapshot of all four lists with the current time and
     * overwrites action_result.json. The file therefore always holds the latest cumulative state,
     * not a log of separate calls.
     */
    public static void AppendActionResult(Boolean bRet) {
        if(ActionSetGenerator.TestEnabled()) {
            mActionResultArray.add(bRet);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timestamp", System.currentTimeMillis());
                jsonObject.put("app_action_sequence", mActionArray);
                jsonObject.put("app_action_result",  mActionResultArray);
                jsonObject.put("app_action_append_frame_time_cost_milli", mActionAppendFrameTimeCostInMilliSec);
                jsonObject.put("app_action_get_result_time_cost_milli", mActionGetResultFrameTimeCostInMilliSec);
                try {
                    File file = new File(sActionResFilePath);
                    // Deleting the file and then opening a PrintWriter replaces the whole content
                    // instead of appending to it.
                    if (file.exists()) file.delete();
                    PrintWriter printer = new PrintWriter(sActionResFilePath);
                    printer.println(jsonObject.toString());
                    printer.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "无法输出比对结果", e);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "无法输出比对结果", e);
            }
        }
    }

    /**
     * Stores the liveness and pair verification verdicts under app_liveness_verification_result,
     * then refreshes the list copies and test_duration in mStatics. It does nothing after
     * WriteResult has cleared mStatics until NewSession runs again.
     */
    public static void AppendLivenessVerificationResult(boolean bRet,
                                                        boolean pairverify_bRet, int pairverify_score,
                                                        boolean finflag) {
        if(!ActionSetGenerator.TestEnabled()) return;

        synchronized (mMutex) {
            if(null == mStatics) return;
        }

        try {
            JSONObject subJsonObject = new JSONObject();
            subJsonObject.put("final_result", finflag);
            subJsonObject.put("pair_verify_result", pairverify_bRet);
            subJsonObject.put("pair_verify_score", pairverify_score);
            subJsonObject.put("liveness_verification_result", bRet);

            synchronized (mMutex) {
                mStatics.put("app_liveness_verification_result", subJsonObject);
            }

            synchronized (mMutex) {
                mStatics.put("app_action_sequence", mActionArray);
                mStatics.put("app_action_result", mActionResultArray);
                // Elapsed milliseconds are cast to int and then divided by 1000.0, so 12345 ms is
                // stored as 12.345 seconds.
                mStatics.put("test_duration", (int) (System.currentTimeMillis() - mBeginTime) / 1000.0);
                mStatics.put("app_action_append_frame_time_cost_milli", mActionAppendFrameTimeCostInMilliSec);
                mStatics.put("app_action_get_result_time_cost_milli", mActionGetResultFrameTimeCostInMilliSec);
            }
        }catch(Exception e) {
            LogUtil.e(TAG, "无法设置statistic信息", e);
        }
    }

    /**
     * Writes mStatics once and then sets it to null, so a second call without a new NewSession
     * writes nothing.
     */
    public static void WriteResult() {
        if(!ActionSetGenerator.TestEnabled()) return;

        synchronized (mMutex) {
            if (null == mStatics) {
                return;
            }
        }

        try {
            File file = new File(sOutputFilePath);
            if (file.exists()) file.delete();
            PrintWriter printer = new PrintWriter(sOutputFilePath);
            synchronized (mMutex) {
                // Serialization runs under the lock, so none of this class's puts can change
                // mStatics while it is being written out.
                printer.println(mStatics.toString());
            }
            printer.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "无法写出比对结果", e);
        }

        synchronized (mMutex) {
            mStatics = null;
        }
    }

}
