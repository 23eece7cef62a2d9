package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.nativecode.facial_action.ImageForVerifyConf;

/**
 * frameId is given by FrameBuffer.take(). sImageConfigForVerify is shared by all instances.
 */
public class FrameData {
    public byte[] data;
    public long capturedTime;
    public int frameId;
    public static ImageForVerifyConf sImageConfigForVerify = null;

    // the frame id from the frame capturer, unlike frameId which is assigned when taken from the buffer
    public int captureFrameId;
}
