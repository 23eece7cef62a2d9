package com.beldevel.data;

import android.util.SparseArray;

/**
 * Hands objects from one loan screen to the next by an int handle instead of a parcel: the caller
 * saves the object and puts the handle into the Intent, the opened screen gets it back.
 */
public class ParamCacheManager {
    private static final ParamCacheManager instance = new ParamCacheManager();
    private final SparseArray<Object> params = new SparseArray<>();
    private int nextHandle;

    public static ParamCacheManager getInstance() {
        return instance;
    }

    /** Keeps the object and returns its handle. */
    public synchronized int save(Object param) {
        params.put(nextHandle, param);
        // Returns the current handle, then advances it: the first save gets 0, the second 1.
        // Handles count up from 0, so -1 means none.
        return nextHandle++;
    }

    /** The object saved under the handle, or null (also for -1, "no handle"). */
    public synchronized Object get(int handle) {
        return params.get(handle);
    }
}
