/*
 * Serialises device registration with the server. A single shared instance guards the work with a
 * one-permit semaphore, so concurrent callers run one at a time. Each caller rechecks the stored
 * registration after getting the permit, so after a successful registration later callers return
 * at once without a request. On success the server-issued id is saved through UserInfo, and
 * cancelAutoRegister aborts the engine of the latest attempt.
 */
package com.android.network.task;

import android.content.Context;

import com.android.model.UserInfo;
import com.android.network.engine.AutoRegisterNetEngine;
import com.android.network.resultdata.AutoRegisterResultData;
import com.android.util.LogUtil;

import java.util.concurrent.Semaphore;

/**
 * auto register to server task
 */
public class AutoRegisterTask {

    private static final String TAG = "AutoRegisterTask";

    /**
     * volatile is required for double-checked locking, so another thread never sees a
     * half-constructed instance.
     */
    private static volatile AutoRegisterTask sInstance = null;

    private AutoRegisterNetEngine mNetEngine = null;
    private Semaphore mSemaphore = new Semaphore(1);

    private AutoRegisterTask(){}

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static AutoRegisterTask getInstance(){
        if(sInstance == null){
            synchronized(AutoRegisterTask.class){
                if(sInstance == null){
                    sInstance = new AutoRegisterTask();
                }
            }
        }
        return sInstance;
    }

    /**
     * Acts only on the engine created by the latest doAutoRegisterAction; before the first call it
     * does nothing.
     */
    public void cancelAutoRegister(){
        if(mNetEngine != null){
            mNetEngine.cancelGetNetData();
        }
    }

    public boolean doAutoRegisterAction(Context context){
        boolean result = true;
        LogUtil.e(TAG, Thread.currentThread().getName() + ":want to auto reg..");
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        // Checked after acquiring the permit, so a thread that waited behind a successful
        // registration sees the saved id and skips the request.
        if(UserInfo.hasRegister(context)){
            mSemaphore.release();
            LogUtil.e(TAG, Thread.currentThread().getName() + ":no need to auto reg..");
            return true;
        }
        // A fresh engine per attempt, kept in the field so cancelAutoRegister can reach it.
        mNetEngine = new AutoRegisterNetEngine(context);
        LogUtil.e(TAG, Thread.currentThread().getName() + ":start to auto reg..");
        if(mNetEngine.getNetData(context)==true){
            AutoRegisterResultData resData = (AutoRegisterResultData)mNetEngine.getResultData();
            // A nonzero server error code counts as failure, and no id is saved.
            if(resData.getErrorCode() != 0){
                result = false;
            }else{
                String uid = resData.getUserAutoRegisterId();
                UserInfo.saveRegisterId(context, uid);
            }
        }else{
            result = false;
        }
        mSemaphore.release();
        return result;
    }
}
