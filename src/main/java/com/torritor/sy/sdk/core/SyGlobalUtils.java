package com.torritor.sy.sdk.core;

import android.app.Activity;

import com.torritor.sy.sdk.core.factory.EventFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * Global entry of the SDK: the game starts it with its Activity, and the SDK's parts reach the
 * shared helpers through it.
 */
public class SyGlobalUtils {

    private static UtilFactory utilFactory;
    private static final EventFactory eventFactory = new EventFactory();

    /**
     * 游戏启动时调用
     * @param activity 游戏的 Activity
     */
    public static void init(Activity activity) {
        utilFactory = new UtilFactory(activity);
    }

    public static UtilFactory syUtil() {
        return utilFactory;
    }

    public static EventFactory event() {
        return eventFactory;
    }
}
