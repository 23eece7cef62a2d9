/*
 * Builds, for each session, an ordered list of candidate action sets that getNextActionCandidates
 * hands out one at a time. NewSessionFetch resets the cursor and the list. It then either loads a
 * test sequence from serialList.json in external storage, which also sets the flag that
 * TestEnabled reports, or fills the list with copies of
 * ApplicationParameters.ACTION_CANDIDATE_LIST. All state is static, so the whole process shares
 * one sequence, and NewSessionFetch must run before the first fetch.
 */
package com.zaltevio.face.yitufaceverificationsdk.backend;

import android.os.Environment;

import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.utils.FileUtil;
import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSetGenerator {
    private final static String sDefaultFileName = "serialList.json";
    private static String TAG = ActionSetGenerator.class.getSimpleName();
    /**
     * One inner list per step, read in order by getNextActionCandidates.
     */
    private static ArrayList<ArrayList<Integer>> mVideoActionArray = new ArrayList<>();
    /**
     * Index of the next step to return; NewSessionFetch resets it to 0.
     */
    private static int videoActionCnt = 0;
    /**
     * Set once a valid config file is found and never cleared in this class; ResultWriter4Test
     * checks it before it records anything.
     */
    private static boolean testEnable = false;

    private static boolean ConfigFileExists() {
        boolean ret = false;
        try {
            // Any exception while resolving external storage is logged and treated as if the file
            // were absent.
            File file = new File(Environment.getExternalStorageDirectory(), sDefaultFileName);
            ret = file.exists();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return ret;
    }

    /**
     * Parses the file as a JSON array of arrays of ints and appends each inner array to
     * mVideoActionArray as it goes. It returns true only when no inner array is empty and every
     * value is an allowed action. For example, [[1,2],[3]] adds two steps if 1, 2 and 3 are all in
     * ACTION_CANDIDATE_LIST.
     */
    public static boolean ConfigFileValid() {
        boolean ret = false;
        if(ConfigFileExists()) {
            File file = new File(Environment.getExternalStorageDirectory(), sDefaultFileName);
            String content = null;
            try {
                content = FileUtil.readFileToString( file);
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                return ret;
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(content);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
                return ret;
            }
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                ArrayList<Integer> perVideocandidateList = new ArrayList<>();
                JSONArray actions;
                try {
                    actions = (JSONArray) jsonArray.get(idx);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                    return ret;
                }
                if (null == actions || actions.length() == 0) {
                    return ret;
                }
                for (int i = 0; i < actions.length(); i++) {
                    int action;
                    try {
                        action = (int) actions.get(i);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "", e);
                        return ret;
                    }
                    // Membership is tested with boxed Integer equality, so one value outside the
                    // candidate list rejects the whole file.
                    if (!Arrays.asList(ApplicationParameters.ACTION_CANDIDATE_LIST).contains(action)) {
                        return ret;
                    }
                    perVideocandidateList.add(action);
                }
                mVideoActionArray.add(perVideocandidateList);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Starts a new session by clearing the cursor and the steps and then rebuilding them. Without
     * a valid config file, the else branch adds five full candidate sets and the final line adds
     * one more, for six steps.
     */
    public static void NewSessionFetch() {
        videoActionCnt = 0;
        mVideoActionArray.clear();
        if(ConfigFileValid()){
            testEnable = true;
            for(int i = 0; i < 5; i++){
                if(mVideoActionArray.size() == 3) {
                    mVideoActionArray.add(new ArrayList<>(Arrays.asList(ApplicationParameters.ACTION_CANDIDATE_LIST)));
                }
            }
        } else {
            for(int i = 0; i < 5; i++){
                mVideoActionArray.add(new ArrayList<>(Arrays.asList(ApplicationParameters.ACTION_CANDIDATE_LIST)));
            }
        }
        // A full candidate set is appended last in both branches.
        mVideoActionArray.add(new ArrayList<>(Arrays.asList(ApplicationParameters.ACTION_CANDIDATE_LIST)));
    }

    public static boolean TestEnabled(){
        return testEnable;
    }

    /**
     * Returns the current step and moves the cursor on, or null once every step has been handed
     * out. The list returned is the stored object itself, not a copy.
     */
    public static ArrayList<Integer> getNextActionCandidates() {
        ArrayList<Integer> ret = null;
        if(videoActionCnt >= mVideoActionArray.size()) {
            ret = null;
        } else {
            ret = mVideoActionArray.get(videoActionCnt);
            ++videoActionCnt;
        }
        return ret;
    }
}
