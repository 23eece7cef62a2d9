/*
 * Queues camera frames in a bounded deque between writers calling put and one reader calling take,
 * and thins the input as the queue fills. put applies two gates, a fill-based sampling rule and a
 * time-based cooldown set by rejectMillisecond; a frame that is not queued goes to a single-thread
 * pool as a SaveFrameWorker labelled frames_dropped. take numbers frames in the order they leave.
 * After destory, put, drop, size and take return false, 0 or null, and both clearBuffer calls do
 * nothing.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.SaveFrameWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * FIFO frame buffer, can have multiple writers and one reader
 */
public class FrameBuffer {
    private static final String TAG = "FrameBuffer";

    /**
     * Lock held only by the two clearBuffer methods; put, take, drop and size rely on the deque's
     * own thread safety.
     */
    private Object mMutex;
    private LinkedBlockingDeque<FrameData> mBuffer;
    private int mBufferCapacity;
    /**
     * Cooldown end time in epoch ms; starting at construction time means nothing is rejected until
     * rejectMillisecond is called.
     */
    private long mRejectUntil = System.currentTimeMillis();
    /**
     * Counts every put call, queued or not; the fill rule tests it for divisibility.
     */
    private Long mSequenceId = 0L;
    /**
     * Adds up how many queued frames the clearBuffer methods discarded.
     */
    private Long mSkipCount = 0L;
    /**
     * One thread, so dropped-frame saves run one at a time in submission order.
     */
    private ExecutorService mSaveFramePool;
    /**
     * Next id handed out by take, starting at 0 and separate from put's counter.
     */
    private int mOutSequenceId = 0;

    public FrameBuffer(int bufferCapacity) {
        mMutex = new Object();
        mBuffer = new LinkedBlockingDeque<>(bufferCapacity);
        mBufferCapacity = bufferCapacity;
        mSaveFramePool = Executors.newFixedThreadPool(1);
    }

    private boolean shouldCooldownReject() {
        long curTime = System.currentTimeMillis();
        if (curTime < mRejectUntil) {
            LogUtil.w(TAG, "reject frame: " + curTime + " < " + mRejectUntil + ", remain: " + (mRejectUntil - curTime) + "ms");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Below half full every frame is queued; from there only ids that are multiples of the
     * threshold pass: 2 up to 80%, 3 up to 90%, 4 from 90%. E.g. capacity 10 with 6 queued gives
     * 0.6, so only even ids pass, about half the frames.
     */
    private boolean shouldPushToBuffer(long sequenceId) {
        float bufFillRatio = (float)mBuffer.size() / mBufferCapacity;
        if (bufFillRatio < 0.5) {
            return true;
        } else {
            int threshold = 100000;
            if (bufFillRatio >= 0.5 && bufFillRatio < 0.8) {
                threshold = 2;
            } else if (bufFillRatio >= 0.8 && bufFillRatio < 0.9) {
                threshold = 3;
            } else if (bufFillRatio >= 0.9) {
                threshold = 4;
            }

            return (sequenceId % threshold == 0);
        }
    }

    /**
     * Discards queued frames without saving them; the count goes into mSkipCount.
     */
    public void clearBuffer() {
        if (mBuffer != null) {
            synchronized (mMutex) {
                try {
                    mSkipCount += mBuffer.size();
                    mBuffer.clear();
                } catch (NullPointerException e) {
                    LogUtil.e(TAG, "buffer clear: ", e);
                }
            }
        }
    }

    /**
     * Drains through take so each discarded frame gets a frameId and is saved as dropped before
     * the final clear. take blocks on an empty deque, so no other reader may empty it while this
     * loop runs; the mutex only excludes the other clearBuffer call.
     */
    public void clearBuffer(FacialActionVerifierIf instance) {
        if (mBuffer != null) {
            synchronized (mMutex) {
                try {
                    mSkipCount += mBuffer.size();
                    while (mBuffer.size() > 0) {
                        final FrameData data;
                        try {
                            data = take();
                            SaveFrameWorker worker =
                                    new SaveFrameWorker(instance, data, "frames_dropped");
                            worker.setName("SaveFrameWorker_" + data.captureFrameId);
                            mSaveFramePool.submit(worker);
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "take() frame interrupted");
                        }
                    }
                    mBuffer.clear();
                } catch (NullPointerException e) {
                    LogUtil.e(TAG, "buffer clear buffer: ", e);
                }
            }
        }
    }

    /**
     * shutdownNow interrupts pending saves; nulling the deque is what switches the other methods
     * to their empty results.
     */
    public void destory() {
        mSaveFramePool.shutdownNow();
        mSaveFramePool = null;
        mBuffer = null;
    }

    /**
     * Removes the oldest frame without saving it; false when the deque was empty or destroyed.
     */
    public boolean drop() {
        if (mBuffer != null) {
            try {
                final FrameData data = mBuffer.poll();
                return data != null;
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer drop: ", e);
            }
        }
        return false;
    }

    /**
     * Returns true only when the frame was queued. The fill rule is tested with the counter after
     * the increment, so the first frame is tested with 1. Past both gates, offer still fails on a
     * full deque without waiting, and any refused frame is saved as dropped.
     */
    public boolean put(final FrameData data, final FacialActionVerifierIf instance) {
        if (mBuffer != null) {
            try {
                long sequenceId = mSequenceId++;
                boolean ret = true;
                boolean shouldOffer = shouldPushToBuffer(mSequenceId);
                boolean shouldReject = shouldCooldownReject();
                if (shouldOffer && !shouldReject) {
                    ret = mBuffer.offer(data);
                } else {
                    ret = false;
                    LogUtil.w(TAG, "put(): drop a frame: " + mSequenceId);
                }
                if (!ret) {
                    SaveFrameWorker worker = new SaveFrameWorker(instance, data, "frames_dropped");
                    mSaveFramePool.submit(worker);
                }
                return ret;
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer put:", e);
            }
        }
        return false;
    }

    /**
     * Starts a cooldown of milliSec from now; a later call replaces rather than extends the end
     * time, and 0 or a negative value ends it at once.
     */
    public void rejectMillisecond(long milliSec) {
        mRejectUntil = System.currentTimeMillis() + milliSec;
    }

    public int size() {
        int ret = 0;
        if (mBuffer != null) {
            try {
                ret = mBuffer.size();
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer size", e);
            }
        }
        return ret;
    }

    /**
     * Blocks until a frame arrives. Ids count frames taken, including those clearBuffer takes for
     * saving, not frames captured.
     */
    public FrameData take() throws InterruptedException {
        if (mBuffer == null) {
            return null;
        } else {
            try {
                FrameData data = mBuffer.take();
                data.frameId = mOutSequenceId;
                mOutSequenceId++;
                return data;
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer take: ", e);
            }
        }
        return null;
    }
}
