// Stand-in for the anti-cheat SDK NsDeepGuard, which no registry serves and which works against its
// maker's servers. It keeps what init is given and makes tokens locally, so the SDK can run here.
package com.ntsafe.deepguard;

import android.content.Context;
import android.util.Log;

import com.ntsafe.deepguard.result.AntiCheatResult;

import java.util.UUID;

public class NsDeepGuard {

    private static final String TAG = "NsDeepGuard";

    private static String productId;
    private static NsDeepGuardConfig config;
    private static String session;

    public interface InitCallback {
        void onResult(int code, String message);
    }

    public interface TokenCallback {
        void onResult(AntiCheatResult result);
    }

    public static void init(Context context, String productId, InitCallback callback, NsDeepGuardConfig config) {
        if (context == null || productId == null || productId.isEmpty()) {
            callback.onResult(401, "context and productId are required");
            return;
        }
        NsDeepGuard.productId = productId;
        NsDeepGuard.config = config;
        callback.onResult(200, "init ok");
    }

    public static void getTokenAsync(int tokenType, String businessId, TokenCallback callback) {
        new Thread(() -> {
            AntiCheatResult result = new AntiCheatResult();
            if (productId == null) {
                result.code = 402;
            } else {
                session = UUID.randomUUID().toString();
                result.code = 200;
                result.token = productId + ":" + businessId + ":" + tokenType + ":" + session;
            }
            callback.onResult(result);
        }, "ns-deep-guard").start();
    }

    public static void logOut() {
        session = null;
        Log.i(TAG, "logOut: session ended");
    }
}
