/*
 * Runs a sample game under Robolectric. The test first puts manifest meta-data in place, then
 * builds GameActivity, whose onCreate starts the SDK, caches a config, starts protection and asks
 * for a token. The test polls the main Looper until the token arrives, lets delayed work run, then
 * destroys the activity so that onDestroy calls logOut.
 */
package com.torritor.sy.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.ht.SyHTBean;
import com.torritor.sy.sdk.core.ht.SyHTProtectUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * A game that uses the SDK, run under Robolectric: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The game's Activity. */
    public static class GameActivity extends Activity {
        /**
         * Written by the token callback and read by the test's polling loop to know when to stop
         * waiting.
         */
        boolean tokenReceived;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come first, because syUtil() returns null until init runs, and the config cache
            // goes through it.
            SyGlobalUtils.init(this);

            SyHTBean config = new SyHTBean();
            config.setRiskControlSwitch(true);
            config.setYiDunProductId("game-product");
            SyHTBean.YdBusinessIdDTO ids = new SyHTBean.YdBusinessIdDTO();
            ids.setBusinessIdRegister("game-register");
            config.setYiDunBusinessIdMap(ids);
            // This cached config has risk control on, and the unit tests expect its product id and
            // register id to beat the manifest ones.
            SyHTProtectUtil.setSyConfig(config);
            SyHTBean read = SyHTProtectUtil.getSyConfig();
            System.out.println("config: riskControl=" + read.getRiskControlSwitch() + " productId="
                    + read.getYiDunProductId() + " register=" + read.getYiDunBusinessIdMap().getBusinessIdRegister());

            // The unit tests expect init to answer synchronously, so this prints before the token
            // request below is made.
            SyHTProtectUtil.initHTProtect(null, result -> System.out.println("init: " + result));
            // Asks for token type 1 with no business id, so the cached register id is used and the
            // token should start with game-product:game-register:1:.
            SyHTProtectUtil.getHTProtectToken(1, null, token -> {
                tokenReceived = true;
                System.out.println(token == null ? "token: null" : "token: code=" + token.code + " token=" + token.token);
            });
        }

        @Override
        protected void onDestroy() {
            SyHTProtectUtil.logOut();
            super.onDestroy();
        }
    }

    @Test
    public void playGame() throws InterruptedException {
        // The game's manifest <meta-data>, which the host holds.
        Application app = RuntimeEnvironment.getApplication();
        // This is set on the Application's package info before the activity is built, so it is in
        // place when onCreate runs.
        Bundle metaData = new Bundle();
        metaData.putString("WX_HT_PRODUCT_ID", "manifest-product");
        metaData.putString("WX_HT_BUSINESS_ID_REGISTER", "manifest-register");
        metaData.putInt("WX_FX_CHANNEL_ID", 2);
        metaData.putString("WX_FX_GAME_ID", "1001");
        metaData.putString("SY_APP_KEY", "game-key");
        // The value is an int, which getMetaData reads back as the text "0".
        metaData.putInt("WX_HT_LOG_DEBUG", 0);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Uses the same wait as the unit tests: up to 250 rounds of 20 ms, idling the main Looper
        // so the token callback can run.
        for (int i = 0; i < 250 && !game.get().tokenReceived; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs delayed main-thread work and drains the worker thread before teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        shadowOf(SyHandler.get().getLooper()).idle();
        // Log lines are echoed to stdout only from this point on, so the output of logOut during
        // destroy is shown.
        ShadowLog.stream = System.out;
        // destroy triggers onDestroy, which calls logOut.
        game.destroy();
    }
}
