/*
 * Robolectric tests of SyHTProtectUtil cover config caching in the SDK preferences, protection
 * init from cached or manifest ids, token requests and the thread that answers them, logOut before
 * init, and a corrupt cache. setUp gives each test a fresh Activity whose manifest meta-data is
 * the mutable metaData bundle, empties the preferences and clears isHTInit. Tests can therefore
 * add meta-data keys right before the calls they check.
 */
package com.torritor.sy.sdk.core.ht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ntsafe.deepguard.result.AntiCheatResult;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyHTProtectUtilTest {

    /**
     * This bundle is shared with the package info in setUp, so putString in a test changes what
     * getMetaData reads from then on.
     */
    private final Bundle metaData = new Bundle();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the shadow ApplicationInfo at the bundle above, and UtilFactory.getMetaData reads
        // it on every call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        SyGlobalUtils.init(activity);
        // commit writes synchronously, so no cached config is left when the test body runs.
        SyGlobalUtils.syUtil().activity().globalSP().edit().clear().commit();
        // isHTInit is static, so it must be reset here, or an init from an earlier test would
        // carry over.
        SyHTProtectUtil.isHTInit.set(false);
    }

    /**
     * Builds a config with risk control on or off, a product id and the register business id; all
     * other fields stay unset.
     */
    private static SyHTBean config(boolean riskControl, String productId, String register) {
        SyHTBean bean = new SyHTBean();
        bean.setRiskControlSwitch(riskControl);
        bean.setYiDunProductId(productId);
        SyHTBean.YdBusinessIdDTO ids = new SyHTBean.YdBusinessIdDTO();
        ids.setBusinessIdRegister(register);
        bean.setYiDunBusinessIdMap(ids);
        return bean;
    }

    /**
     * Returns null if the callback has not run by the time initHTProtect returns, and assertTrue
     * then fails while unboxing, so callers expect a synchronous answer.
     */
    private static Boolean init() {
        Boolean[] result = new Boolean[1];
        SyHTProtectUtil.initHTProtect(null, r -> result[0] = r);
        return result[0];
    }

    /**
     * Records the Looper each answer ran on; it is cleared for each request, so the thread check
     * reads only the latest call.
     */
    private static final List<Looper> answeredOn = new ArrayList<>();

    /** Asks for a token and waits for the first answer. */
    private static List<AntiCheatResult> token(String businessId) throws InterruptedException {
        List<AntiCheatResult> got = new ArrayList<>();
        answeredOn.clear();
        SyHTProtectUtil.getHTProtectToken(1, businessId, r -> {
            answeredOn.add(Looper.myLooper());
            got.add(r);
        });
        // Polls up to 250 rounds of 20 ms, about 5 s, and idles the main Looper each round,
        // because answers that reach the main Looper run only when it is idled.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is empty if nothing came in time, and get(0) in a test then throws.
        return got;
    }

    @Test
    public void configIsCachedAndReadBack() {
        // setUp cleared the preferences, so nothing is cached yet and the read gives null.
        assertNull(SyHTProtectUtil.getSyConfig());
        SyHTBean bean = config(true, "p1", "reg1");
        bean.setRiskControlAntiCheatSwitch(true);
        bean.getYiDunBusinessIdMap().setBusinessIdAntiCheating("cheat1");
        SyHTProtectUtil.setSyConfig(bean);

        // This is a round trip through the preferences: every field set above is expected back
        // unchanged.
        SyHTBean read = SyHTProtectUtil.getSyConfig();
        assertTrue(read.getRiskControlSwitch());
        assertTrue(read.getRiskControlAntiCheatSwitch());
        assertEquals("p1", read.getYiDunProductId());
        assertEquals("reg1", read.getYiDunBusinessIdMap().getBusinessIdRegister());
        assertEquals("cheat1", read.getYiDunBusinessIdMap().getBusinessIdAntiCheating());
    }

    @Test
    public void initWithManifestProductId() {
        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        // The init callback must run before initHTProtect returns.
        assertTrue(init());
        assertTrue(SyHTProtectUtil.isHTInit.get());
    }

    @Test
    public void tokenOnMainThreadAndNoNullAfter3500ms() throws InterruptedException {
        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        metaData.putString("WX_HT_BUSINESS_ID_REGISTER", "reg");
        assertTrue(init());

        // No business id is given, so the register id from the manifest is expected in its place.
        List<AntiCheatResult> got = token(null);
        assertEquals(1, got.size());
        // The answer must reach the caller on the main thread, even though
        // NsDeepGuard.getTokenAsync produces the token on its own thread.
        assertEquals(Looper.getMainLooper(), answeredOn.get(0));
        assertEquals(200, got.get(0).code);
        // getTokenAsync builds the token as productId:businessId:tokenType:session, so this prefix
        // shows that the manifest product id, the register id and type 1 were passed.
        assertTrue(got.get(0).token.startsWith("manifest:reg:1:"));

        // Advances the main clock by 3.5 s and drains the worker, so any delayed extra answer
        // would be delivered before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        shadowOf(SyHandler.get().getLooper()).idle();
        assertEquals(1, got.size()); // the token stays the latest answer
    }

    @Test
    public void logOutBeforeInitStartsProtectionFirst() {
        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        // The value is an int, not a string; getMetaData reads it back as "1".
        metaData.putInt("WX_HT_LOG_DEBUG", 1); // a manifest number turns the debug log on
        ShadowLog.clear();
        // logOut is called while isHTInit is still false.
        SyHTProtectUtil.logOut();
        assertTrue(SyHTProtectUtil.isHTInit.get());
        // The anti-cheat library logs under its own tag in logOut, so a non-empty list shows its
        // logOut was reached.
        assertFalse(ShadowLog.getLogsForTag("NsDeepGuard").isEmpty());
        // Expects the SDK's own debug line, which this test relies on the manifest value above to
        // turn on.
        assertTrue(ShadowLog.getLogsForTag("SyHTProtectUtil").stream().anyMatch(l -> l.msg.startsWith("initHTProtect -->1")));
    }

    @Test
    public void riskControlOffSkipsInitAndToken() throws InterruptedException {
        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        // A cached config with risk control off overrides a usable manifest product id.
        SyHTProtectUtil.setSyConfig(config(false, "p1", "reg1"));
        assertFalse(init());
        assertFalse(SyHTProtectUtil.isHTInit.get());
        // Even with risk control off, the callback is still expected to run, with null.
        assertNull(token("biz").get(0));
    }

    @Test
    public void productIdCachedWinsOverManifestAndNoneFailsInit() throws InterruptedException {
        // With no cached config and no manifest product id, init must report false.
        assertFalse(init());

        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        // A cached product id and a manifest product id both exist, and the token prefix shows
        // that the cached one is used.
        SyHTProtectUtil.setSyConfig(config(true, "cached", null));
        assertTrue(init());
        assertTrue(token("biz").get(0).token.startsWith("cached:biz:"));
    }

    @Test
    public void businessIdNoneGivesNullAndCachedRegisterIsUsed() throws InterruptedException {
        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        assertTrue(init());
        // Neither the argument, the cache nor the manifest has a business id, so the answer is
        // null rather than a token.
        assertNull(token(null).get(0));

        metaData.putString("WX_HT_BUSINESS_ID_REGISTER", "manifestReg");
        // This cached config has no product id, so the manifest product id is used, but its
        // register id overrides the manifest one.
        SyHTProtectUtil.setSyConfig(config(true, null, "cachedReg"));
        assertTrue(token(null).get(0).token.startsWith("manifest:cachedReg:"));
    }

    @Test
    public void tokenBeforeInitRunsInitFirst() throws InterruptedException {
        metaData.putString("WX_HT_PRODUCT_ID", "manifest");
        // init is not called first, so the token request is expected to start protection itself.
        AntiCheatResult result = token("biz").get(0);
        assertTrue(SyHTProtectUtil.isHTInit.get());
        assertEquals(200, result.code);
    }

    @Test
    public void cachedValueNotJsonIsReported() {
        // Writes text that is not JSON under the key that holds the cached config, so the next
        // read has to parse it.
        SyGlobalUtils.syUtil().activity().putSp("cache_ht_info_key", "not json");
        ShadowLog.clear();
        assertNull(SyHTProtectUtil.getSyConfig());
        // The parse failure is expected to go through EventFactory.throwErr, which logs under
        // SyEvent with the wrapped exception as the throwable.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("SyEvent").get(0);
        assertTrue(item.msg.startsWith("SyHTProtectUtil:getSyConfig"));
        assertTrue(item.throwable instanceof SyHTProtectUtil.SyHTProtectException);
    }
}
