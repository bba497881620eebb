/*
 * Base class for Robolectric test classes. Before each class it copies stubs/home_data.json into a
 * new temp folder, starts a StubServer with port argument 0 on that folder and points
 * NetTools.SERVER_URL_KEY at the server's /api path. After the class it stops the server. Helpers
 * reset the data file, count the commands the server received, run main-looper messages until a
 * condition holds and switch Robolectric's connectivity state.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.android.stub.StubServer;
import com.android.util.NetTools;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.Callable;

/** 测试基类：每个测试类在本机临时目录上启动替代服务器，应用的服务器地址指向它 */
public abstract class TestStub {

    public static StubServer sServer;
    /** 服务器的数据文件，测试可以改写；也是服务器的文件目录 */
    public static File sData;

    @BeforeClass
    public static void start() throws Exception {
        File folder = Files.createTempDirectory("stub").toFile();
        sData = new File(folder, "home_data.json");
        // Writes the data file before the server is created, so it exists when the server starts.
        resetData();
        sServer = new StubServer(0, sData, folder);
        sServer.start();
        // Set after start because api() reads the address from sServer.
        System.setProperty(NetTools.SERVER_URL_KEY, api());
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    public static String api() {
        return sServer.getBaseUrl() + "/api";
    }

    public static void resetData() throws Exception {
        // A relative path, so the tests must run with the project root as working directory;
        // REPLACE_EXISTING undoes a test's changes to the data file.
        Files.copy(Paths.get("stubs/home_data.json"), sData.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public static int count(String command) {
        // Counts entries that equal the command exactly, across everything the server has recorded
        // since it started.
        return Collections.frequency(sServer.getCommands(), command);
    }

    /** 处理主线程消息直到条件成立（后台线程的回调要靠主线程处理） */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 200 rounds runs pending main-looper messages, checks the condition and
        // then sleeps 50 ms, about ten seconds in all. The last check covers a condition met
        // during the final sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes NetTools.isNetworkAvailable false, and connected Wi-Fi
        // info makes it true.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** 断网时点无数据布局只提示网络异常；联网后再点，布局隐藏并重新请求 */
    public static void tapNoDataOfflineThenOnline(View noData) {
        setOnline(false);
        // While offline, a click is expected only to show the "网络异常" toast and to leave the layout
        // visible.
        noData.performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noData.getVisibility());

        setOnline(true);
        // Restores the server address in case the calling test has changed the property.
        System.setProperty(NetTools.SERVER_URL_KEY, api());
        noData.performClick();
        // The layout must be hidden right after the click, before any response is handled.
        assertEquals(View.GONE, noData.getVisibility());
    }
}
