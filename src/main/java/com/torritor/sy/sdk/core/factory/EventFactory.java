/*
 * Reports an error by logging the message and stack trace under the tag SyEvent, then running the
 * caller's follow-up step.
 */
package com.torritor.sy.sdk.core.factory;

import android.util.Log;

/**
 * Reports the SDK's errors.
 */
public class EventFactory {

    private static final String TAG = "SyEvent";

    /**
     * 错误上报：写入日志（信息和堆栈），然后执行 finish
     */
    public void throwErr(String message, Exception e, Runnable finish) {
        Log.e(TAG, message, e);
        finish.run();
    }
}
