/*
 * Holds two background executors and a main-thread Handler shared across the framework. Each
 * executor starts as its own single-thread executor and can be swapped out.
 */
package com.raltarel.core.msg;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    protected ExecutorService mMaster = Executors.newSingleThreadExecutor();

    protected ExecutorService mSlave = Executors.newSingleThreadExecutor();

    protected Handler mMainThread = new Handler(Looper.getMainLooper());

    /**
     * Replaces the reference without shutting down the previous executor, so tasks already queued
     * there keep running on it.
     */
    public void setMasterExecutor(ExecutorService executor) {

        mMaster = executor;
    }

    public void setSlaveExecutor(ExecutorService executor) {

        mSlave = executor;
    }

    public Handler getMainThreadExecutor() {

        return mMainThread;
    }

    public ExecutorService getMasterExecutor() {

        return mMaster;
    }

    public ExecutorService getSlaveExecutor() {

        return mSlave;
    }
}
