/*
 * Saves image bytes to storage on background tasks while keeping a running count of bytes not yet
 * written. Clients bind through LocalBinder, may register an OnQueueStatusListener, and call
 * saveImage. Each call adds its data length to mPendingBytes and starts a SaveImageTask, whose
 * onPostExecute reports the Uri and subtracts the same length. The listener hears true when the
 * count reaches the limit and false when a finished save brings it back under.
 */
package com.cytalin.camerasdk;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import android.media.ExifInterface;
import com.cytalin.camerasdk.utils.ImageStorage;
import com.zaltevio.face.utilities.utils.LogUtil;

/**
 * The media saving service uses a queue that allows to save multiple photos
 * sequentially.
 */
public class MediaSaveService extends Service {

    private static final String TAG = MediaSaveService.class.getSimpleName();

    // 20MB limit.
    private static final long MAX_PENDING_BYTES = 20 * 1024 * 1024;

    private OnQueueStatusListener mListener;
    /**
     * Sum of data.length for images passed to saveImage whose task has not yet reached
     * onPostExecute; reset to zero in onCreate.
     */
    private long mPendingBytes;

    public interface OnImageSavedListener {
        public void onSaved(Uri uri);
    }

    public interface OnQueueStatusListener {
        public void onQueueStatus(boolean full);
    }

    private void notifyQueueFull() {
        if (mListener != null) mListener.onQueueStatus(true);
    }

    private void notifyQueueAvailable() {
        if (mListener != null) mListener.onQueueStatus(false);
    }

    public void setQueueStatusListener(OnQueueStatusListener listener) {
        mListener = listener;
        // Reports the current state at once, so a newly set listener need not wait for the next
        // change.
        if (listener != null) listener.onQueueStatus(isQueueFull());
    }

    public void saveImage(
            byte[] data, String title, long date, Location loc, int width, int height,
            int orientation, ExifInterface exif, OnImageSavedListener l,
            ContentResolver resolver) {
        // A full queue drops the image after logging; l is never called for it, so the caller gets
        // no onSaved.
        if (isQueueFull()) {
            LogUtil.e(TAG, "Cannot add image when the queue is full");
            return;
        }
        SaveImageTask t = new SaveImageTask(
                data, title, date,
                (loc == null) ? null : new Location(loc),  // make a copy of loc
                width, height, orientation, exif, resolver, l);
        // Counted before execute so isQueueFull includes this image at once; data must be non-null
        // since its length is read.
        mPendingBytes += data.length;
        if (isQueueFull()) notifyQueueFull();
        t.execute();
    }

    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    public boolean isQueueFull() {
        return (mPendingBytes >= MAX_PENDING_BYTES);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        mPendingBytes = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed while
        // started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    private final IBinder mBinder = new LocalBinder();

    private class SaveImageTask
            extends AsyncTask<Void, Void, Uri> {
        private byte[] mData;
        private String mName;
        private long mDateTaken;
        private Location mLocation;
        private int mWidth, mHeight;
        private int mOrientation;
        private ExifInterface mExifInterface;
        private ContentResolver mResolver;
        private OnImageSavedListener mCallback;

        public SaveImageTask(
                byte[] data, String name, long dateTaken, Location loc, int width, int height,
                int orientation, ExifInterface exifInterface, ContentResolver resolver,
                OnImageSavedListener callback) {
            mData = data;
            mName = name;
            mDateTaken = dateTaken;
            mLocation = loc;
            mWidth = width;
            mHeight = height;
            mOrientation = orientation;
            mExifInterface = exifInterface;
            mResolver = resolver;
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Uri doInBackground(Void... v) {
            // A zero width or height is filled in by decoding with inJustDecodeBounds, which reads
            // only the dimensions into options without building a bitmap.
            if (mWidth == 0 || mHeight == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(mData, 0, mData.length, options);
                mWidth = options.outWidth;
                mHeight = options.outHeight;
            }

            return ImageStorage.addImage(mResolver, mName, mDateTaken,
                    mLocation, mOrientation, mExifInterface, mData,
                    mWidth, mHeight);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // The callback runs before the bytes are released, so during onSaved isQueueFull still
            // counts this image.
            if (mCallback != null) mCallback.onSaved(uri);

            boolean previouslyFull = isQueueFull();
            mPendingBytes -= mData.length;
            // The count only falls here, so a change means it crossed from full to not full: with
            // 21 MB pending, a finished 3 MB image leaves 18 MB and fires notifyQueueAvailable,
            // while from 25 MB it leaves 22 MB and fires nothing.
            if (isQueueFull() != previouslyFull) notifyQueueAvailable();
        }
    }
}
