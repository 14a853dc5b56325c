/*
 * Wraps the game's Activity to give the SDK three helpers: manifest meta-data read as text, one
 * shared Gson for JSON, and a private SharedPreferences file named sy_global_sp. The Activity
 * passed to the constructor is the only context used. The inner ActivityUtil reaches that Activity
 * through the enclosing instance, while GsonUtil needs no context.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Helpers built on the game's Activity: manifest meta-data, JSON and the SDK's preferences.
 */
public class UtilFactory {

    private static final String SP_NAME = "sy_global_sp";

    private final Activity activity;
    private final GsonUtil gsonUtil = new GsonUtil();
    private final ActivityUtil activityUtil = new ActivityUtil();

    public UtilFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * 读取 manifest 的 meta-data
     * @return 值的文本（数字也转为文本），没有时为 defaultValue
     */
    public String getMetaData(String key, String defaultValue) {
        try {
            // The ApplicationInfo carries meta-data only when GET_META_DATA is requested.
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The bundle is null when the manifest declares no meta-data, and a key that is not
            // present also gives null, so both cases fall back to defaultValue.
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns values that are not text into text, so an int 1 put under a key
            // comes back as "1".
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found is handled the same way as a missing key.
            return defaultValue;
        }
    }

    public GsonUtil gson() {
        return gsonUtil;
    }

    public ActivityUtil activity() {
        return activityUtil;
    }

    public Application application() {
        return activity.getApplication();
    }

    public static class GsonUtil {
        private final Gson gson = new Gson();

        public String toJson(Object o) {
            return gson.toJson(o);
        }

        public <T> T from(String json, Class<T> type) {
            return gson.fromJson(json, type);
        }
    }

    /**
     * It is not static, so it can use the enclosing Activity; each globalSP call asks that
     * Activity for the same named file.
     */
    public class ActivityUtil {

        public void putSp(String key, String value) {
            // apply writes to disk in the background, but readers in the same process see the new
            // value at once.
            globalSP().edit().putString(key, value).apply();
        }

        public SharedPreferences globalSP() {
            return activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }
}
