/*
 * Application entry point that runs before any activity and brings up the pay and authorize
 * components in a fixed order. attachBaseContext gives Authorize the raw context first. onCreate
 * runs each component's "head" step before super.onCreate. Only in the main process does it then
 * read channel metadata, feed it to JNI and run the "back" steps. On API 24+ it then replaces the
 * VM StrictMode policy, and on API 28+ it gives WebView in child processes its own data directory.
 */
package com.telmenia.demo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.telmenia.authorize.Authorize;
import com.telmenia.pay.PayAgent;
import com.telmenia.util.AdUtil;
import com.telmenia.util.JNI;
import com.telmenia.util.XiaoMiLy;

import java.util.List;

public class MyApplication extends MultiDexApplication {
    private final static String TAG = MyApplication.class.getName();
    public static long LAUNCHTIME = 0;
    @Override
    public void onCreate() {
        LAUNCHTIME = System.currentTimeMillis(); // 记录启动时间
        // The head steps deliberately run before super.onCreate, and the back steps only
        // afterwards.
        PayAgent.initOnCreateHead(this);
        Authorize.getInstance().initOnCreateHead(this);
        super.onCreate();
        String processName = getCurrentProcessName(getApplicationContext());
        String applicationName = getPackageName();
        // getCurrentProcessName returns "" when no process matches this pid, so the comparison
        // fails and initialization is skipped rather than crashing.
        if(processName.equals(applicationName)) { // 级联初始化 子进程不要初始化
            // 获取渠道号
            int channelId = 0;
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt yields 0 when the key is absent, so a missing channel entry
                // reaches JNI as channel 0.
                channelId = applicationInfo.metaData.getInt("TELMENIA_CHANNEL");
                final String udidPrex = applicationInfo.metaData.getString("TELMENIA_UDIDPREX");
                PayAgent.initOnCreateBack(this);
                JNI.device_setChannelId(channelId);
                JNI.device_setUdidPrex(udidPrex);
                Authorize.getInstance().initOnCreateBack(this);
                AdUtil.initSdk(this);
                XiaoMiLy.init(this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A policy built with no detections enabled replaces the VM policy in every process of
            // the app.
            StrictMode.setVmPolicy(builder.build());
        }
        // From API 28, WebView cannot share one data directory across processes, so each non-main
        // process uses its process name as a suffix; the main process keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processChildName = getProcessName();
            if (!getPackageName().equals(processChildName)) {
                WebView.setDataDirectorySuffix(processChildName);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Authorize receives the base context before super.attachBaseContext, while the
        // application itself has no context yet.
        Authorize.getInstance().initAttachContext(base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, and returns "" if
     * the list is null or empty or has no match.
     */
    public static String getCurrentProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager
                .getRunningAppProcesses();
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    private String getApplicationMetaData(String key) {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
