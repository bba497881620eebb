package com.android.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.android.TestStub;
import com.android.model.UrlConfigInfo;
import com.android.model.UserInfo;
import com.android.network.engine.BaseNetEngine;
import com.android.network.engine.UrlConfigNetEngine;
import com.android.network.engine.cachestrategy.CacheByDayStrategy;
import com.android.network.resultdata.BaseResultData;
import com.android.network.resultdata.SimpleBaseResultData;
import com.android.network.task.AutoRegisterTask;
import com.android.network.task.DownloadApkTsk;
import com.android.util.Config;
import com.android.util.NetTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Exercises the network engines, URL config, caching and APK download against local HTTP servers.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest extends TestStub {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        System.setProperty(NetTools.SERVER_URL_KEY, api());
        // UrlConfigInfo is a static singleton. Resetting it stops a config read in an earlier test
        // from routing commands here.
        ReflectionHelpers.setStaticField(UrlConfigInfo.class, "sInstance", null);
        // Every test starts registered, and this fails early if the stub refuses registration.
        assertTrue(AutoRegisterTask.getInstance().doAutoRegisterAction(mApp));
    }

    /** 服务器以非零错误码拒绝注册：不保存 uid，注册失败 */
    @Test
    public void refusedRegistrationSavesNoUid() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "<root><info type=\"register\" error=\"2\" detail=\"key error\"/></root>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            // Clears the uid saved in setUp, so hasRegister reflects only this refused attempt.
            mApp.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
            System.setProperty(NetTools.SERVER_URL_KEY, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api");
            assertFalse(AutoRegisterTask.getInstance().doAutoRegisterAction(mApp));
            assertFalse(UserInfo.hasRegister(mApp));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            refusing.stop(0);
        }
    }

    @Test
    public void urlConfigIsSavedAndServesCommandUrls() throws Exception {
        String configUrl = sServer.getBaseUrl() + "/config";
        // The config is fetched from /config, then the server URL is restored so later calls go to
        // the API.
        System.setProperty(NetTools.SERVER_URL_KEY, configUrl);
        assertTrue(new UrlConfigNetEngine().getNetData(mApp));
        System.setProperty(NetTools.SERVER_URL_KEY, api());

        assertTrue(UrlConfigInfo.getConfigFile(mApp).exists());
        // The next update is expected one day after now: 24 * 60 * 60 * 1000 = 86,400,000 ms, with
        // 60 s of tolerance.
        long aDay = 24L * 60 * 60 * 1000;
        long next = UrlConfigInfo.getNextUpdateTime(mApp);
        assertTrue(Math.abs(System.currentTimeMillis() + aDay - next) < 60 * 1000);
        assertEquals(configUrl, UrlConfigInfo.getInstance().getUrlByCommand(mApp, "jr_ad_home_ads"));
        // Commands the config does not list fall back to the server URL.
        assertEquals(api(), UrlConfigInfo.getInstance().getUrlByCommand(mApp, "not_in_config"));
    }

    @Test
    public void urlConfigFallsBackToServerUrl() throws Exception {
        File config = UrlConfigInfo.getConfigFile(mApp);
        config.delete();
        // With no config file, the next update time is -1 and every command uses the server URL.
        assertEquals(-1, UrlConfigInfo.getNextUpdateTime(mApp));
        assertEquals(api(), UrlConfigInfo.getInstance().getUrlByCommand(mApp, "register"));

        // Reset so the singleton rereads the file written below.
        ReflectionHelpers.setStaticField(UrlConfigInfo.class, "sInstance", null);
        // A config whose info carries error="1" is ignored entirely: no update time, and its
        // register entry is not used.
        Files.write(config.toPath(), ("<root><info type=\"config\" error=\"1\" nexttime=\"2030-01-01 00:00:00\"/>"
                + "<item m=\"register\" url=\"http://other.example/api\"/></root>").getBytes("UTF-8"));
        assertEquals(-1, UrlConfigInfo.getNextUpdateTime(mApp));
        assertEquals(api(), UrlConfigInfo.getInstance().getUrlByCommand(mApp, "register"));
    }

    @Test
    public void cacheAnswersWhileFreshAndRefetchesWhenStale() throws Exception {
        // With no result data given, the engine's own result reports the command as its page type.
        BaseNetEngine engine = new BaseNetEngine("cached_cmd", (BaseResultData) null);
        engine.setCacheStrategy(true);
        // Cache lifetime is 60 s, so the second call is answered from the file and only one
        // request is sent.
        engine.setCacheStrategyTime(60);
        assertTrue(engine.getNetData(mApp));
        assertTrue(engine.getNetData(mApp));
        assertEquals(1, count("cached_cmd"));
        assertEquals("cached_cmd", engine.getResultData().getPageType());

        File cache = engine.getmCacheStrategy().getCacheFile();
        // Back-dating the file 61 s, past the 60 s lifetime, forces a refetch.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 61 * 1000));
        assertTrue(engine.getNetData(mApp));
        assertEquals(2, count("cached_cmd"));
    }

    @Test
    public void dayCacheRefetchesOnAnotherDay() throws Exception {
        BaseNetEngine engine = new BaseNetEngine("daily_cmd", (BaseResultData) null);
        engine.setCacheStrategy(new CacheByDayStrategy());
        assertTrue(engine.getNetData(mApp));
        assertTrue(engine.getNetData(mApp));
        assertEquals(1, count("daily_cmd"));

        File cache = engine.getmCacheStrategy().getCacheFile();
        // Back-dating 24 hours moves the file to another calendar day, so the day cache refetches.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        assertTrue(engine.getNetData(mApp));
        assertEquals(2, count("daily_cmd"));
    }

    @Test
    public void infoOfAnotherTypeFailsAndDropsTheCache() {
        // The result data expects type other_cmd, so the typed_cmd answer fails and its cache file
        // is deleted.
        BaseNetEngine engine = new BaseNetEngine("typed_cmd", new SimpleBaseResultData("other_cmd"));
        engine.setCacheStrategy(true);
        assertFalse(engine.getNetData(mApp));
        assertEquals(1, count("typed_cmd"));
        assertFalse(engine.getmCacheStrategy().getCacheFile().exists());
    }

    @Test
    public void plainCommandsOverGetPostAndMultipart() {
        BaseNetEngine get = new BaseNetEngine("plain_get", (BaseResultData) null);
        BaseNetEngine post = new BaseNetEngine("plain_post", (BaseResultData) null) {
            {
                // The instance initializer switches the method before getNetData runs.
                mHttpMethod = HTTP_POST;
            }

            @Override
            protected String getHttpPostData(Context context) {
                return "content=" + "hello";
            }
        };
        BaseNetEngine upload = new BaseNetEngine("plain_upload", (BaseResultData) null) {
            {
                mHttpMethod = HTTP_BOUNDARY;
            }

            @Override
            protected void writeHttpPostBoundaryData(Context context, DataOutputStream ds) throws Exception {
                // Writes one form-data part using the engine's PREFIX, BOUNDARY and LINEND.
                ds.write((PREFIX + BOUNDARY + LINEND + "Content-Disposition: form-data; name=\"note\""
                        + LINEND + LINEND + "hello" + LINEND).getBytes("UTF-8"));
            }
        };
        for (BaseNetEngine engine : new BaseNetEngine[] {get, post, upload}) {
            assertTrue(engine.getNetData(mApp));
            assertEquals(0, engine.getResultData().getErrorCode());
        }
        assertEquals("plain_upload", upload.getResultData().getPageType());
    }

    @Test
    public void apkDownloadSavesTheServedBytes() throws Exception {
        // 300 * 1024 = 307,200 bytes in a repeating 0..255 pattern, so a lost or reordered chunk
        // changes the file.
        byte[] apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        File served = new File(sData.getParentFile(), "pkg/loan-app.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        final List<String> events = new ArrayList<String>();
        DownloadApkTsk.OnDownloadApkListener listener = new DownloadApkTsk.OnDownloadApkListener() {
            public void onDownloadFail(DownloadApkTsk task, String apkName, int position) {
                events.add("fail " + apkName + " " + position);
            }

            public void onDownloadSuccess(DownloadApkTsk task, String apkName, int position, String path) {
                events.add("success " + path);
            }

            public void onDownloadStarted(DownloadApkTsk task, String apkName, int position) {
                events.add("started " + apkName + " " + position);
            }

            public void onDownloadProgress(DownloadApkTsk task, int position, String apkName, long count, long total) {
                events.add("progress " + count + "/" + total);
            }
        };
        DownloadApkTsk task = new DownloadApkTsk(mApp, sServer.getBaseUrl() + "/pkg/loan-app.apk", "loan", 2);
        task.setCallback(listener);
        task.execute();
        waitFor(() -> events.size() > 0 && events.get(events.size() - 1).startsWith("success"));
        assertEquals("started loan 2", events.get(0));
        // The last progress event before success must report count equal to total, 307,200 of
        // 307,200.
        assertEquals("progress " + apk.length + "/" + apk.length, events.get(events.size() - 2));
        String path = events.get(events.size() - 1).substring("success ".length());
        assertTrue(path.startsWith(new File(Config.APK_DOWNLOAD_DIR).getAbsolutePath()));
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));

        events.clear();
        // A URL without the .apk extension must download too.
        Files.write(new File(served.getParentFile(), "loanapp").toPath(), apk);
        DownloadApkTsk plain = new DownloadApkTsk(mApp, sServer.getBaseUrl() + "/pkg/loanapp", "plain", 3);
        plain.setCallback(listener);
        plain.execute();
        // Waits for either outcome, so a failure shows up in the assertion message rather than as
        // a timeout.
        waitFor(() -> events.size() > 0 && events.get(events.size() - 1).matches("(success|fail).*"));
        String plainEvent = events.get(events.size() - 1);
        assertTrue(plainEvent, plainEvent.startsWith("success "));
        assertArrayEquals(apk, Files.readAllBytes(new File(plainEvent.substring("success ".length())).toPath()));

        events.clear();
        // A missing file must report failure with the task's name and position.
        DownloadApkTsk missing = new DownloadApkTsk(mApp, sServer.getBaseUrl() + "/pkg/gone.apk", "gone", 5);
        missing.setCallback(listener);
        missing.execute();
        waitFor(() -> events.contains("fail gone 5"));
    }
}
