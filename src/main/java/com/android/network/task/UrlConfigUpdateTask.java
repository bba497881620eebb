/*
 * Runs the URL-config request through one shared instance, letting one caller in at a time through
 * a one-permit semaphore. The request is skipped when UrlConfigInfo reports that no update is due,
 * and callers get back the engine's result.
 */
package com.android.network.task;

import android.content.Context;

import com.android.model.UrlConfigInfo;
import com.android.network.engine.UrlConfigNetEngine;
import com.android.util.LogUtil;

import java.util.concurrent.Semaphore;

/**
 * update url config to server
 */
public class UrlConfigUpdateTask {

    private static final String TAG = "UrlConfigUpdateTask";
    private static UrlConfigUpdateTask sInstance = null;

    private UrlConfigNetEngine mNetEngine = null;
    private Semaphore mSemaphore = new Semaphore(1);

    private UrlConfigUpdateTask(){}

    public static UrlConfigUpdateTask getInstance(){
        if(sInstance == null){
            synchronized (UrlConfigUpdateTask.class){
                if(sInstance == null){
                    sInstance = new UrlConfigUpdateTask();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false if interrupted while waiting, true when no update is due, and otherwise the
     * engine's result. The check runs after acquiring, so each caller sees any change made while
     * the previous holder ran.
     */
    public boolean doUrlConfigUpdate(Context context){
        LogUtil.w(TAG, Thread.currentThread().getName() + ":want to upload url config...");
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        if(!UrlConfigInfo.shouldUrlConfigUpdate(context)){
            mSemaphore.release();
            LogUtil.w(TAG, Thread.currentThread().getName() + ":no need to upload url config...");
            return true;
        }
        LogUtil.w(TAG, Thread.currentThread().getName() + ":start to upload url config...");
        // A new engine per request, kept in the field for the instance.
        mNetEngine = new UrlConfigNetEngine();
        boolean result = mNetEngine.getNetData(context);
        mSemaphore.release();
        return result;
    }
}
