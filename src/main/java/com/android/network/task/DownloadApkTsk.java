/*
 * Downloads one APK by HTTP GET on the AsyncTask background thread into a file under
 * Config.APK_DOWNLOAD_DIR, and reports start, throttled progress and the final result to an
 * optional listener on the UI thread. doInBackground publishes a start marker, doHttpRequest
 * streams the body to a timestamped file and returns its path or null, and onPostExecute turns
 * that into success or failure. The byte counts travel through the shared fields mDownloadedCount
 * and mTotalCount, not through publishProgress. The position given to the constructor is passed
 * back in every callback so the listener can tell tasks apart.
 */
package com.android.network.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.util.Config;
import com.android.util.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class DownloadApkTsk extends AsyncTask<Void, Long, Void> {

    private static final String TAG = "DownloadApkTsk";

    /**
     * A 256 KiB read buffer, so each write to the file moves at most this many bytes.
     */
    private static final int RECV_BUF_SIZE = 256 * 1024;
    /**
     * 30 seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 30*1000;
    /**
     * These are markers, not counts: the single Long passed to publishProgress tells
     * onProgressUpdate which callback to fire.
     */
    private static final long UPDATE_TYPE_STARTED = 0x00;
    private static final long UPDATE_TYPE_PROGRESS = 0x01;

    private String mApkDownloadUrl = null;
    private String mApkName = null;
    private int mSequenceNo = 0;
    private OnDownloadApkListener mCallback = null;

    /**
     * Written on the background thread by doInBackground and read in onPostExecute; null there
     * means the download failed.
     */
    private String mApkCachePath = null;
    private long mDownloadedCount = 0;
    private long mTotalCount = 0;

    public interface OnDownloadApkListener{
        public void onDownloadFail(DownloadApkTsk task, String apkName, int position);
        public void onDownloadSuccess(DownloadApkTsk task, String apkName, int position, String apkCachePath);
        public void onDownloadStarted(DownloadApkTsk task, String apkName, int position);
        public void onDownloadProgress(DownloadApkTsk task, int position, String apkName, long downloadCount, long totalCount);
    }

    public DownloadApkTsk(Context context, String apkDownloadUrl, String apkName, int position){
        super();
        mApkDownloadUrl = apkDownloadUrl;
        mApkName = apkName;
        mSequenceNo = position;
        mDownloadedCount = 0;
        mTotalCount = 0;
    }

    /**
     * Should be set before execute, since events that arrive while no callback is set are dropped.
     */
    public void setCallback(OnDownloadApkListener callback){
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        publishProgress(UPDATE_TYPE_STARTED);
        mApkCachePath = doHttpRequest();
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // The counts are read from the fields when the update is delivered, so they can already
        // include bytes read after publishProgress was called.
        long type = values[0];
        if(type == UPDATE_TYPE_STARTED){
            if(mCallback != null){
                mCallback.onDownloadStarted(this, mApkName, mSequenceNo);
            }
        } else if(type == UPDATE_TYPE_PROGRESS){
            if(mCallback != null){
                mCallback.onDownloadProgress(this, mSequenceNo, mApkName, mDownloadedCount, mTotalCount);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(mCallback != null){
            // A null path covers every failure inside doHttpRequest: a bad URL, a connect error, a
            // non-200 status, a zero or missing length, no save file, an exception or a short
            // body.
            if(mApkCachePath == null){
                mCallback.onDownloadFail(this, mApkName, mSequenceNo);
            }else{
                mCallback.onDownloadSuccess(this, mApkName, mSequenceNo, mApkCachePath);
            }
        }
    }

    public String getDownloadUrl(){
        return mApkDownloadUrl;
    }

    /**
     * Returns the absolute file path only when the status is 200 and the bytes written equal
     * Content-Length; any other outcome returns null.
     */
    private String doHttpRequest(){
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(mApkDownloadUrl);
            conn = (HttpURLConnection)url.openConnection();
        } catch (Exception e) {
            return null;
        }

        try {
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");

            NetTools.setCommonHttpHeader(conn);

            conn.connect();
        } catch (SocketTimeoutException e) {
            conn.disconnect();
            return null;
        } catch (Exception e){
            conn.disconnect();
            return null;
        }

        InputStream in = null;
        FileOutputStream apkStream = null;
        try{
            int statusCode = conn.getResponseCode();
            if(statusCode != HttpURLConnection.HTTP_OK){
                conn.disconnect();
                return null;
            }

            Map<String, String> headers = NetTools.getHttpResponseHeader(conn);
            // A missing or blank Content-Length leaves the total at 0, which the next check
            // rejects, so a response without a length is never saved.
            String contentLengthStr = headers.get("content-length");
            if(contentLengthStr != null && !TextUtils.equals(contentLengthStr.trim(), "")){
                mTotalCount = Long.valueOf(contentLengthStr);
            }else{
                //can't get content length
                mTotalCount = 0;
            }
            // Abort before any file is created, because the completion check below compares
            // against this total.
            if(mTotalCount == 0){
                //no data
                conn.disconnect();
                return null;
            }

            in = conn.getInputStream();
            byte[] buf = new byte[RECV_BUF_SIZE];
            // Creating the file also deletes earlier files whose names start with the same base
            // name.
            File apkFile = createSaveFile();
            if(apkFile == null){
                return null;
            }
            apkStream = new FileOutputStream(apkFile);
            long recordCount = System.currentTimeMillis();
            // isCancelled is checked before each read, and a cancel leaves mDownloadedCount short
            // of the total, so the check below returns null.
            while(isCancelled()==false){
                int readCount = in.read(buf);
                if(readCount == -1){
                    break;
                }
                apkStream.write(buf, 0, readCount);
                mDownloadedCount += readCount;
                long nowTime = System.currentTimeMillis();
                // report progress at most every 500 ms, and always when finished
                if((nowTime - recordCount) > 500 || mDownloadedCount == mTotalCount){
                    recordCount = nowTime;
                    publishProgress(UPDATE_TYPE_PROGRESS);
                }
            }
            // A short or over-long body yields null, and the partial file is left in place until
            // the next createSaveFile for the same base name deletes it.
            if(mDownloadedCount != mTotalCount){
                return null;
            }

            return apkFile.getAbsolutePath();
        } catch (Exception e){
            conn.disconnect();
            return null;
        } finally{
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if(apkStream != null){
                try{
                    apkStream.close();
                } catch(IOException e){
                    //ignore
                }
            }
        }
    }

    private String mFileName = null;
    private String mFileSuffix = null;//includes the dot
    /**
     * The name is the base name plus the current millis plus the suffix, so a URL ending in
     * app.apk gives app<millis>.apk.
     */
    private File createSaveFile(){
        File curDir = null;
        File cacheFile = null;

        curDir = new File(Config.APK_DOWNLOAD_DIR);

        //Trim the file name
        trimApkFileName();

        cacheFile = new File(curDir, mFileName + System.currentTimeMillis() + mFileSuffix);
        if(!cacheFile.getParentFile().exists()){
            cacheFile.getParentFile().mkdirs();
        }
        //delete other files
        File[] files = cacheFile.getParentFile().listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(mFileName);
            }
        });
        if(files != null && files.length > 0){
            for(File file : files){
                file.delete();
            }
        }
        //delete the file with the same name first
        if(cacheFile.exists()){
            cacheFile.delete();
        }
        return cacheFile;
    }

    /**
     * Splits the last path segment at its first dot and drops any query from the suffix. For
     * example, game.v2.apk?x=1 gives name "game" and suffix ".v2.apk", setup?x=1 gives "setup" and
     * an empty suffix, and setup gives "setup" and an empty suffix.
     */
    private void trimApkFileName(){
        int index = mApkDownloadUrl.lastIndexOf("/");
        String fileName = mApkDownloadUrl.substring(index + 1);
        index = fileName.indexOf(".");
        if(index == -1){
            index = fileName.indexOf("?") == -1 ? fileName.length() : fileName.indexOf("?");
        }
        mFileName = fileName.substring(0, index);
        mFileSuffix = fileName.substring(index);
        index = mFileSuffix.indexOf("?");
        if(index != -1){
            mFileSuffix = mFileSuffix.substring(0, index);
        }
    }

    /**
     * Two tasks are equal when their download URLs match, so for example List.contains finds an
     * existing task for the same URL.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }
        DownloadApkTsk otherTsk = (DownloadApkTsk)o;
        if(mApkDownloadUrl.equals(otherTsk.getDownloadUrl())){
            return true;
        }
        return false;
    }
}
