/*
 * Runs when the app process starts: onCreate sets the analytics agent's scenario type, then
 * configures the image loader singleton. After that, every screen that calls
 * ImageLoader.getInstance() shares the same thread pool, caches and placeholder image.
 * initImageLoader is public and static and takes any Context, but the loader must be initialised
 * before its first use.
 */
package com.android;

import android.app.Application;
import android.content.Context;

import com.android.financecredit.R;
import com.android.util.Config;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class FinanceCreditApp extends Application {

    String TAG = "FinanceCreditApp";

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the image loader is configured, so the analytics scenario type is in place
        // before any other startup work in this method.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // 程序初始化的时候执行
        initImageLoader(getApplicationContext());
    }

    /** 初始化图片加载包 */
    public static void initImageLoader(Context context) {
        // Cache folder named by Config.IMAGE_DIR under the app's own cache storage; the disk cache
        // built below writes its files here.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, Config.IMAGE_DIR);

        // One drawable serves as both the loading placeholder and the failure image, and loaded
        // bitmaps are also kept in the memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon_loading)
                .showImageOnFail(R.drawable.default_icon_loading).cacheInMemory(true).build();

        // Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options)
                .diskCache(new UnlimitedDiscCache(cacheDir)).build();
        // The configuration above uses three worker threads at priority NORM_PRIORITY - 2, which
        // is 5 - 2 = 3. It serves the newest request first (LIFO), keeps only one decoded size per
        // image in memory, and names disk files by the MD5 hash of the image URI.
        ImageLoader.getInstance().init(config);
    }
}
