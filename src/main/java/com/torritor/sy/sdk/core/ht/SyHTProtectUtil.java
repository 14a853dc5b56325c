/*
 * Wraps the NsDeepGuard risk control SDK behind static calls that share one initialization flag,
 * isHTInit. setSyConfig caches the server config as JSON, and getSyConfig reads it back before
 * each init or token request. A product id or business id is taken from the argument first, then
 * from the cached config, then from manifest meta-data. Token requests and logout start
 * initialization themselves when the flag is false. Token results are delivered on the UI thread,
 * with a 3500 ms timeout that yields null. Failures go through reportError to the global event
 * reporter rather than being thrown.
 */
package com.torritor.sy.sdk.core.ht;

import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.ntsafe.deepguard.NsDeepGuard;
import com.ntsafe.deepguard.NsDeepGuardConfig;
import com.ntsafe.deepguard.result.AntiCheatResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class SyHTProtectUtil {

    private static final String TAG = "SyHTProtectUtil";
    /**
     * setSyConfig writes and getSyConfig reads under this single key, so each new config replaces
     * the previous one.
     */
    private static final String SP_CACHE_HT_INFO_KEY = "cache_ht_info_key";


    /**
     * 网易 初始化标志位
     */
    public static AtomicBoolean isHTInit = new AtomicBoolean(false);

    /**
     * Debug logging is switched on when this meta-data value is "1"; the default "0" leaves it
     * off.
     */
    public static final String KEY_HT_LOG_DEBUG = "WX_HT_LOG_DEBUG";//网易SDK 是否 开启日志


    /**
     * 缓存HT配置参数
     * @param syHTBean 配置参数
     */
    public static void setSyConfig(SyHTBean syHTBean){
        try{

            // Refreshes the log mode from meta-data before logging, in the same way initHTProtect
            // does.
            LogUtils.setDebugLogModel("1".contains(SyGlobalUtils.syUtil().getMetaData(KEY_HT_LOG_DEBUG, "0")));
            LogUtils.d(TAG, "setSyConfig: " +SyGlobalUtils.syUtil().gson().toJson(syHTBean));
            // The stored JSON is what getSyConfig later parses.
            SyGlobalUtils.syUtil().activity().putSp(SP_CACHE_HT_INFO_KEY,SyGlobalUtils.syUtil().gson().toJson(syHTBean));

        }catch (Exception e){
            reportError("setSyConfig：", new SyHTProtectUtil.SyHTProtectException(e));
            LogUtils.d(TAG, "setSyConfig: e= "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取网易配置参数
     * @return 缓存的配置，没有时为 null
     */
    public static SyHTBean getSyConfig(){
        // Returns null both when nothing has been cached and when reading or parsing fails, so
        // callers treat both cases alike.
        try {
            String json = SyGlobalUtils.syUtil().activity().globalSP()
                    .getString(SP_CACHE_HT_INFO_KEY,null);

            LogUtils.d(TAG,"getSyConfig: json = " + json);
            if (json == null)return null;

            return SyGlobalUtils.syUtil()
                    .gson().from(json, SyHTBean.class);
        }catch (Exception e){
            reportError("getSyConfig：", new SyHTProtectUtil.SyHTProtectException(e));
            LogUtils.d(TAG, "getSyConfig: e= "+e.getMessage());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 初始化
     * @param productId 由使用方提供
     * @param callback 初始化结果
     */
    public static void initHTProtect(String productId,HTInitCallback callback) {
        try {
            //已经初始化成功
            if (isHTInit.get()){
                if (callback != null)callback.onInitResult(isHTInit.get());
                LogUtils.d(TAG,"initHTProtect: -->0  已经初始化成功");
                return;
            }

            LogUtils.setDebugLogModel("1".contains(SyGlobalUtils.syUtil().getMetaData(KEY_HT_LOG_DEBUG, "0")));
            LogUtils.d(TAG, "initHTProtect -->1 == isHTInit =" + isHTInit.get());

            SyHTBean syConfig = getSyConfig();

            // Resolution order example: the caller passes null, the meta-data holds A and the
            // cache holds B, so B is used; a non-empty argument is never overridden.
            if (TextUtils.isEmpty(productId)){//自身未配置 拿实时的
                productId = SyGlobalUtils.syUtil()
                        .getMetaData("WX_HT_PRODUCT_ID", "");
                if (syConfig != null && !TextUtils.isEmpty(syConfig.getYiDunProductId())){//缓存配置中有productId时优先使用
                    LogUtils.d(TAG,"initHTProtect -->2" + SyGlobalUtils.syUtil().gson().toJson(syConfig));
                    productId = syConfig.getYiDunProductId();
                }
            }

            // With no cached config, risk control counts as on, so the SDK can start from
            // meta-data alone.
            boolean riskControl = true;
            if (syConfig != null){
                LogUtils.d(TAG,"initHTProtect --> 3" + SyGlobalUtils.syUtil().gson().toJson(syConfig));
                riskControl = syConfig.getRiskControlSwitch();
            }

            // Reports the current flag without starting the SDK.
            if (TextUtils.isEmpty(productId) || !riskControl){//如果为空或未开启风控  返回当前初始化状态
                LogUtils.d(TAG,"initHTProtect: -->7 ->productId = " + productId + "==riskControlSwitch=="+riskControl);

                if (callback != null)callback.onInitResult(isHTInit.get());
            } else {
                LogUtils.d(TAG,"initHTProtect -->4 productId = " +productId);

                // 渠道ID, 游戏ID, 游戏key
                final String channel = SyGlobalUtils.syUtil().getMetaData("WX_FX_CHANNEL_ID", "2");
                // Game id and app key default to empty strings and are passed as extra data below;
                // the channel defaults to "2".
                final String gameId = SyGlobalUtils.syUtil().getMetaData("WX_FX_GAME_ID", "");
                final String gameKey = SyGlobalUtils.syUtil().getMetaData("SY_APP_KEY", "");

                NsDeepGuardConfig config = new NsDeepGuardConfig();
                // The game key is left null on the config; the app key travels only as extra data
                // under SY_APP_KEY.
                config.setGameKey(null);
                config.setServerType(1);
                config.setChannel(channel);
                config.setExtraData("WX_FX_CHANNEL_ID", channel);
                config.setExtraData("WX_FX_GAME_ID", gameId);
                config.setExtraData("SY_APP_KEY", gameKey);

                // productId is reassigned above, so the lambda needs this effectively final copy
                // for its error message.
                String productIdCopy = productId;
                // The caller's callback fires from this result listener rather than from the code
                // after this call.
                NsDeepGuard.init(SyGlobalUtils.syUtil().application(), productId, (code, codeStr) -> {
                    LogUtils.d(TAG, "initHTProtect:-->5  ->初始化结果：code ==" + code + " --codeStr ==:" + codeStr);
                    try {
                        // Both 200 and 400 set the flag true; any other code clears it and is
                        // reported with the code and its text.
                        if (200 == code || 400 == code) {
                            isHTInit.set(true);
                        }else{
                            isHTInit.set(false);
                            reportError("initHTProtect：productId ="+productIdCopy,
                                    new SyHTProtectException("初始化失败：code ==" + code +"----> codeStr ==:" + codeStr));
                        }
                        if (callback != null)callback.onInitResult(isHTInit.get());
                    }catch (Exception e){
                        LogUtils.e(TAG,"initHTProtect: -->6 ->e ="+e.getMessage());
                        e.printStackTrace();
                    }

                },config);
            }


        }catch (Exception e){
            // On an unexpected exception the callback still receives the current flag before the
            // error is reported.
            if (callback != null)callback.onInitResult(isHTInit.get());
            reportError("initHTProtect：productId ="+productId, new SyHTProtectException(e));
            LogUtils.e(TAG,"initHTProtect: -->8 ->e ="+e.getMessage());
            e.printStackTrace();
        }
        // Uses android Log directly, so this line is written whatever the LogUtils debug mode is.
        Log.d(TAG, "initHTProtect: -->9 is==isHTInit= "+isHTInit);
    }


    /**
     * 获取网易token
     * @param tokenType token类型
     * @param ydBusinessId 业务id，为空时使用配置中的注册业务id
     * @param callback 获取结果
     */
    public static void getHTProtectToken(int tokenType,String ydBusinessId,HTTokenCallback callback) {

        try {
            LogUtils.d(TAG, "getHTProtectToken -->1");

            // Shared between the result handlers and the timeout below, so the timeout knows
            // whether a result already arrived.
            AtomicBoolean tokenReceived = new AtomicBoolean(false);
            boolean riskControl = true;

            SyHTBean syConfig = getSyConfig();
            // Example: with an empty argument, the meta-data holds R1 and the cached register id
            // is R2, so R2 is used.
            if (TextUtils.isEmpty(ydBusinessId)){
                ydBusinessId = SyGlobalUtils.syUtil()
                        .getMetaData("WX_HT_BUSINESS_ID_REGISTER", "");

                if (syConfig != null && syConfig.getYiDunBusinessIdMap() != null
                        && !TextUtils.isEmpty(syConfig.getYiDunBusinessIdMap().getBusinessIdRegister())){
                    LogUtils.d(TAG,"getHTProtectToken -->2" + SyGlobalUtils.syUtil().gson().toJson(syConfig));
                    ydBusinessId = syConfig.getYiDunBusinessIdMap().getBusinessIdRegister();
                }
            }

            if (syConfig != null){
                LogUtils.d(TAG,"getHTProtectToken -->2-2" + SyGlobalUtils.syUtil().gson().toJson(syConfig));
                riskControl = syConfig.getRiskControlSwitch();
            }
            // With no business id, or with risk control off in the cached config, the callback
            // gets null and the SDK is not called.
            if (TextUtils.isEmpty(ydBusinessId) || !riskControl){//如果为空  返回null
                if (callback != null)callback.onTokenReceived(null);
                LogUtils.d(TAG,"getHTProtectToken: -->13 finalYdBusinessId =" + ydBusinessId + " == riskControlSwitch = "+riskControl);
            } else {
                LogUtils.d(TAG, "getHTProtectToken -->3 finalYdBusinessId = " +ydBusinessId);

                if (isHTInit.get()){
                    LogUtils.d(TAG, "getHTProtectToken:--> 4");
                    String ydBusinessIdCopy = ydBusinessId;
                    // The SDK result is reposted to the UI thread, so the callback runs there.
                    NsDeepGuard.getTokenAsync(tokenType, ydBusinessId, antiCheatResult -> SyHandler.getUi().post(()->{
                        try {
                            String json = SyGlobalUtils.syUtil().gson().toJson(antiCheatResult);
                            LogUtils.d(TAG, "getHTProtectToken: token 获取结果：--> 5 == antiCheatResult = " + json);
                            // Marks receipt before delivery, so the timeout skips its null
                            // delivery if it runs later.
                            tokenReceived.set(true);
                            if (callback != null)callback.onTokenReceived(antiCheatResult);
                            // Non-200 results still reach the callback first; they are reported
                            // only afterwards.
                            if (200 != antiCheatResult.code){
                                reportError("getHTProtectToken：--> 6 ydBusinessId =" + ydBusinessIdCopy,
                                        new SyHTProtectException("获取token异常：antiCheatResult =" + json));
                            }
                        }catch (Exception e){
                            reportError("getHTProtectToken：ydBusinessId ="+ydBusinessIdCopy, e);
                            LogUtils.e(TAG,"getHTProtectToken: -->7 e ="+e.getMessage());
                            e.printStackTrace();
                        }

                    }));
                }else{
                    LogUtils.d(TAG, "getHTProtectToken: -->8");
                    String ydBusinessIdCopy = ydBusinessId;
                    // Passing null makes initHTProtect resolve the product id from the cache or
                    // meta-data. A token is requested only if that init succeeds; otherwise the
                    // callback gets null.
                    initHTProtect(null,isInitSuccess -> {
                        if (isInitSuccess){
                            LogUtils.d(TAG, "getHTProtectToken:-->9");
                            // Same delivery as the initialized branch, using the copy because
                            // ydBusinessId was reassigned.
                            NsDeepGuard.getTokenAsync(tokenType, ydBusinessIdCopy,antiCheatResult -> SyHandler.getUi().post(()->{
                                try {
                                    String json = SyGlobalUtils.syUtil().gson().toJson(antiCheatResult);
                                    LogUtils.d(TAG, "getHTProtectToken: token 获取结果：-->10 == antiCheatResult = " + json);
                                    tokenReceived.set(true);
                                    if (callback != null)callback.onTokenReceived(antiCheatResult);
                                    if (200 != antiCheatResult.code){
                                        reportError("getHTProtectToken：ydBusinessId ="+ydBusinessIdCopy,
                                                new SyHTProtectException("获取token异常：antiCheatResult =" + json));
                                    }
                                }catch (Exception e){
                                    reportError("getHTProtectToken：ydBusinessId ="+ydBusinessIdCopy, e);
                                    LogUtils.e(TAG, "getHTProtectToken:-->11  e="+e.getMessage());
                                    e.printStackTrace();
                                }

                            }));
                        }else{
                            if (callback != null)callback.onTokenReceived(null);
                            LogUtils.d(TAG,"getHTProtectToken: -->12 isInitSuccess = false");
                        }
                    });
                }
            }

            // This is posted on every non-exception path, so the callback gets null after 3500 ms
            // unless a token result has arrived by then.
            SyHandler.get().postDelayed(()->{
                LogUtils.d(TAG, "getHTProtectToken:-->14");
                // Delivers null only if no result has set tokenReceived within 3500 ms.
                if (callback != null && !tokenReceived.get())callback.onTokenReceived(null);
            }, 3500);
        }catch (Exception e){
            // On an exception the callback gets null at once.
            if (callback != null)callback.onTokenReceived(null);
            reportError("getHTProtectToken：ydBusinessId ="+ydBusinessId, e);
            LogUtils.e(TAG, "getHTProtectToken:-->15"+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 登出网易
     */
    public static void logOut() {
        // When the flag is false, logout waits for a lazy init and runs only if it succeeds; a
        // failed init leaves nothing to log out.
        try {
            if (isHTInit.get()) {
                LogUtils.d(TAG, "logOut: 1");
                NsDeepGuard.logOut();
            } else {
                LogUtils.d(TAG, "logOut: 2");
                initHTProtect(null, isInitSuccess -> {
                    if (isInitSuccess) {
                        LogUtils.d(TAG, "logOut: 3");
                        NsDeepGuard.logOut();
                    }
                });
            }
        }catch (Exception e){
            reportError("logOut", e);
            LogUtils.e(TAG, "logOut: 4"+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Wraps causes and messages so that reports from this class carry a SyHTProtectException.
     */
    public static class SyHTProtectException extends SyException{

        public SyHTProtectException(String message) {
            super(message);
        }

        public SyHTProtectException(String message, Throwable throwable) {
            super(message, throwable);
        }

        public SyHTProtectException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * 错误上报
     * @param msg 错误描述
     * @param throwable 异常
     */
    private static void reportError(String msg,Exception throwable){
        // Prefixes the message with the class name; the completion listener only logs.
        SyGlobalUtils.event().throwErr("SyHTProtectUtil:" + msg, throwable,
                ()-> LogUtils.d(TAG, "throwErr->finish: "));

        // A null throwable is still forwarded above but skips the local log.
        if (throwable != null){
            LogUtils.e(TAG,"reportError: e="+throwable.getMessage());
            throwable.printStackTrace();
        }
    }


    /**
     * Receives true when the SDK is initialized and false otherwise, including when risk control
     * is off or no product id resolves.
     */
    public interface HTInitCallback{
        /**
         *  网易初始化结果
         * @param result true 初始成功  false 初始失败
         */
        void onInitResult(boolean result);
    }

    /**
     * Receives the SDK result, or null when no business id resolves, when risk control is off,
     * when init fails, on an exception or after the timeout.
     */
    public interface HTTokenCallback{
        /**
         * 获取网易token
         * @param htToken 获取结果
         */
        void onTokenReceived(AntiCheatResult htToken);
    }
}
