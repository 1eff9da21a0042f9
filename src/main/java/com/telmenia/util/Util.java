package com.telmenia.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Device, config and storage helpers used by JNI, the ad code and the launch screen.
 */
public class Util {
    private static final String TAG = "Util";
    private static final String SDK_CONFIG_FILE = "sdk_config.json";
    private static final String VALUE_PREFS = "telmenia_values";
    private static final String PACKAGE_INFO_PREFS = "telmenia_package_info";

    private static JSONObject gSdkConfig;
    private static String gResolution;
    // MyApplication hands on the manifest's TELMENIA_CHANNEL before anything asks for it.
    private static int gChannelId;

    /**
     * A value of the shipped SDK config, "" when the key is missing.
     */
    public static String getSDKConfigForKey(Context context, String key) {
        return getConfigStringForKey(context, key, "");
    }

    /**
     * A value of the shipped SDK config, defaultValue when the key is missing.
     */
    public static String getConfigStringForKey(Context context, String key, String defaultValue) {
        return getSDKConfig(context).optString(key, defaultValue);
    }

    /**
     * The config ships with the app and does not change, so it is read once.
     */
    private static JSONObject getSDKConfig(Context context) {
        if (gSdkConfig == null) {
            try {
                gSdkConfig = new JSONObject(readAll(context.getAssets().open(SDK_CONFIG_FILE)));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "read " + SDK_CONFIG_FILE + " failed", e);
                return new JSONObject();
            }
        }
        return gSdkConfig;
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }

    public static String getValueForKey(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(VALUE_PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setValueForKey(Context context, String key, String value) {
        context.getSharedPreferences(VALUE_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPackageInfoStringForKey(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PACKAGE_INFO_PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * True when the value was written.
     */
    public static boolean setPackageInfoStringForKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PACKAGE_INFO_PREFS, Context.MODE_PRIVATE).edit();
        return editor.putString(key, value).commit();
    }

    /**
     * Keeps the screen resolution as WIDTHxHEIGHT for getResolution.
     */
    public static void initDeviceData(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        gResolution = dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getResolution(Context context) {
        return gResolution;
    }

    /**
     * The version name, "" when the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The SIM's MCC+MNC as a number, for example 46000; 0 with no SIM.
     */
    public static int getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (operator == null || operator.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(operator);
    }

    public static void setChannelID(int channelId) {
        gChannelId = channelId;
    }

    public static int getChannelID(Context context) {
        return gChannelId;
    }

    public static String getSavePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * The clipboard's text, "" when it is empty.
     */
    public static String getPasteString(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * "" when Android gives no IMEI or refuses it (no permission, or Android 10 and later).
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            Log.i(TAG, "getIMEI refused: " + e.getMessage());
            return "";
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Whether the package manager knows an app with this package name.
     */
    public static boolean isAppExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
