/*
 * Wraps a MediaRecorder that records microphone audio as AMR narrowband in a 3GPP container,
 * writing to a file path fixed when the object is built. startRecording builds, configures and
 * starts a new recorder each time, and stopRecording stops and releases it, so calls must
 * alternate start then stop. The mRecording flag enforces this: a second start throws, while a
 * stop with nothing running only logs a warning.
 */
package com.zaltevio.face.utilities.ui_utility;

import android.media.MediaRecorder;

import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.IOException;

public class AudioRecorder {
  private static final String TAG = AudioRecorder.class.getSimpleName();

  private MediaRecorder mRecorder = null;
  private String mFileName;
  private boolean mRecording = false;

  // Does not stop previous recording automatically.  Make sure stopRecording() is called
  // before re-init() is called
  public AudioRecorder(String outputFile) {
    if (mRecording) {
      throw new RuntimeException("stop previous recording before reset output file");
    }

    mFileName = outputFile;
  }

  public void startRecording() {
    if (mRecording) {
      throw new RuntimeException("Stop previous recording before start a new one");
    }
    // A fresh recorder is needed for each session because stopRecording releases the previous one
    // and sets it to null.
    mRecorder = new MediaRecorder();
    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    mRecorder.setOutputFile(mFileName);
    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

    try {
      mRecorder.prepare();
    } catch (IOException e) {
      LogUtil.e(TAG, "prepare() failed");
    }

    try {
      mRecorder.start();
    } catch (RuntimeException e) {
      // Release the native recorder before rethrowing, so a failed start does not keep holding it.
      mRecorder.release();
      mRecorder = null;
      throw e;
    }
    // Set only after start succeeds, so a failure above leaves the instance not recording.
    mRecording = true;
  }

  public void stopRecording() {
    if (!mRecording) {
      LogUtil.w(TAG, "stopRecording is called before startRecording()");
    } else {
      mRecorder.stop();
      mRecorder.release();
      mRecorder = null;

      mRecording = false;
    }
  }
}
