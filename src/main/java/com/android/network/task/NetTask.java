/*
 * Runs one network exchange through a BaseNetEngine on whatever thread executes it, first making
 * sure the device is registered. It then hands the outcome to the main thread. run records status
 * 0 or -1 and posts mCallbackRunnable to a main-looper Handler, which removes the cache file on
 * failure and reports cancel, success or error to the listener with the task's tag. mIsCancel,
 * mStatus and mIsTaskRunning are written on the worker thread and read in the main-thread
 * callback.
 */
package com.android.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.model.UserInfo;
import com.android.network.engine.BaseNetEngine;
import com.android.util.LogUtil;

/**
 * A Http NetTask for net interact
 */
public class NetTask implements Runnable {

    private static final String TAG = "NetTask";
    /**
     * Static, so all tasks share one Handler bound to the main looper.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private BaseNetEngine mEngine = null;
    private int mTag = 0;
    private Context mContext = null;
    private int mStatus = -1;
    private NetTaskListener mListener = null;
    private boolean mIsCancel = false;

    private UrlConfigUpdateTask mUrlConfigUpdateTask = null;
    private boolean mIsTaskRunning = false;

    public interface NetTaskListener{
        public void onTaskRunSuccessful(final int tag, final BaseNetEngine engine);
        public void onTaskRunError(final int tag);
        public void onTaskRunCanceled(final int tag);
    }

    public NetTask(Context context, BaseNetEngine engine, int tag){
        this.mContext = context;
        this.mEngine = engine;
        this.mTag = tag;
    }

    public void setEngine(BaseNetEngine engine){
        this.mEngine = engine;
    }

    public void setListener(NetTaskListener listener){
        this.mListener = listener;
    }

    /**
     * The flag is set before the engine is cancelled, so the callback reports cancellation even if
     * the engine still returns a result; exceptions from the engine are printed and swallowed.
     */
    public void cancel(){
        try{
            mIsCancel = true;
            mEngine.cancelGetNetData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isTaskRunning(){
        return mIsTaskRunning;
    }

    @Override
    public void run() {
        mIsTaskRunning = true;
        // Resets the flag, so a cancel made before run starts has no effect on the reported
        // outcome.
        mIsCancel = false;
        if(!UserInfo.hasRegister(mContext)){
            LogUtil.i(TAG, "has not auto reg, do it first");
            // The registration result is ignored, and the request below runs either way.
            AutoRegisterTask.getInstance().doAutoRegisterAction(mContext);
            LogUtil.i(TAG, "auto reg ok..");
        }else{
            LogUtil.i(TAG, "has auto reg before..");
        }

        boolean res = mEngine.getNetData(mContext);
        if(res){
            mStatus = 0;
        }else{
            mStatus = -1;
        }
        LogUtil.i(TAG, "engine work doing over..");
        mHandler.post(mCallbackRunnable);
    }

    private Runnable mCallbackRunnable = new Runnable() {

        @Override
        public void run() {
            // Posted through the main-looper Handler, so this guard normally passes.
            if(Looper.myLooper() != Looper.getMainLooper()){
                LogUtil.i(TAG, "NetTask CallbackRunnable not run in main thread...");
                return;
            }
            // A failed request removes the cache file when the strategy is cacheable, so no file
            // from the failed exchange remains.
            if(mStatus != 0){
                if(mEngine.getmCacheStrategy() !=null ){
                    if(mEngine.getmCacheStrategy().isCacheable()){
                        mEngine.getmCacheStrategy().deleteCacheFile();
                    }
                }
            }
            mIsTaskRunning = false;
            if(mListener != null){
                // Cancellation takes precedence: a cancelled task reports neither success nor
                // error.
                if(mIsCancel){
                    mListener.onTaskRunCanceled(mTag);
                }else{
                    if(mStatus == 0){
                        mListener.onTaskRunSuccessful(mTag, mEngine);
                    }else if(mStatus == -1){
                        mListener.onTaskRunError(mTag);
                    }
                }
            }
        }
    };

}
