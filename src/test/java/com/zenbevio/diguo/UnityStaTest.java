/*
 * Robolectric tests for UnitySta's launch, ad and purchase bookkeeping. Each test gets a new
 * Activity through Utils, drives UnitySta with app opens, ad callbacks and purchase calls, and
 * then checks getters, listener calls and what the loggers wrote to ShadowLog under their tags.
 * Log messages are compared as space-padded strings from logged, so an exact event such as a6 does
 * not also match a60. Launch age is faked by backdating device_activate_time in UserPrefs before
 * onAppOpen.
 */
package com.zenbevio.diguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dralerix.diguo.template.DDJni;
import com.dralerix.diguo.template.Utils;
import com.dralerix.diguo.template.iap.*;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tinypiece.android.common.support.ADSupport.AdInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UnityStaTest {
    private static final long DAY = 24 * 3600_000L;
    private final StringBuilder calls = new StringBuilder();

    @Before public void setUp() {
        // Every test needs a created, started Activity in Utils, and later tests take their
        // Context from Utils.getContext.
        Utils.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After public void tearDown() {
        // UnitySta keeps these settings statically, so they are reset here to stop one test's
        // values leaking into the next.
        UnitySta.setListener(null);
        UnitySta.setAdRevenueEnabled(false);
        DDJni.setTestOn("DEBUG", false);
    }

    /**
     * The placement is always pl, and tx is passed ahead of price in the constructor call.
     */
    private static AdInfo ad(String type, String platform, double price, boolean subs, boolean high, String tx) {
        return new AdInfo(type, platform, "pl", tx, price, subs, high);
    }

    /**
     * Concatenates every message under the tag, without the logEvent prefix and any null bundle
     * text, into a string that starts and ends with a space; with no messages it is a single
     * space.
     */
    private static String logged(String tag) {
        String s = " ";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) s += l.msg.replace("logEvent ", "").replace(" null", "") + " ";
        return s;
    }

    /**
     * Backdates activation by activatedAgo milliseconds and opens the app; DAY plus one hour puts
     * activation 25 hours back, which the next test expects to be day two.
     */
    private void laterLaunch(long activatedAgo) {
        UserPrefs.setDoubleForKey("device_activate_time", System.currentTimeMillis() - activatedAgo);
        UnitySta.onAppOpen();
    }

    @Test public void adsAndPurchasesReachAnalyticsCrashlyticsAdjustAndListener() throws Exception {
        UnityAdjustTest.start(null);
        // Only a1 gets an Adjust token here, so cnt001 in the Adjust list below comes from that
        // event.
        UnityAdjustTest.metaData().putString("com.diguo.adjust.event.a1", "cnt001");
        UnitySta.onAppOpen();
        UnitySta.setAdRevenueEnabled(true);
        UnitySta.setListener(new UnitySta.Listener() {
            public void onIapStartPurchase(String id, UnitySkuDetails p) { calls.append("start:" + id + " "); }
            public void onIapPurchased(UnityPurchase p, UnitySkuDetails d) { calls.append("bought:" + p.getSku() + " "); }
            public void onIabPurchaseFailed(String id, UnitySkuDetails p, String m) { calls.append("failed:" + m + " "); }
            public void onAdImpression(AdInfo a, String s) { calls.append(s + " "); }
            public void onAdRewarded(AdInfo a, String s) { calls.append(s + " "); }
            public void onAdDidClick(AdInfo a, String s) { calls.append(s + " "); }
            public void onAdDidDismiss(AdInfo a, String s) { calls.append(s + " "); }
        });
        AdInfo rewarded = ad("rewarded", "admob", 4, true, false, "tx2");
        UnitySta.onAdImpressionEvent(ad("interstitial", "facebook", 2, false, true, "tx1"), "imp1");
        UnitySta.onAdImpressionEvent(rewarded, "imp2");
        UnitySta.onAdRewarded(rewarded, "rew");
        UnitySta.onAdDidClick(rewarded, "click");
        UnitySta.onAdDidDismiss(rewarded, "dismiss");
        UnitySta.onAdImpressionEvent(ad("banner", "x", 0, false, false, "b"), "ban");
        UnitySta.onIapStartPurchase("sku1", null);
        UnitySta.onIapPurchaseEvent(new UnityPurchaseBuilder().setSku("sku1").build(), null);
        UnitySta.onIabPurchaseFailed("sku1", null, "err");

        assertEquals(0, UnitySta.getAppOpenDays());
        // The interstitial adds ha1, fa1, a1 and na1, and the rewarded ad adds oa1, a2 and na2,
        // each repeated with a day1 prefix; the a counter is shared across kinds, and the banner
        // adds none.
        assertEquals(" ha1 fa1 a1 na1 day1ha1 day1fa1 day1a1 oa1 a2 na2 day1oa1 day1a2 ", logged("FirebaseAnalytics"));
        assertEquals(logged("FirebaseAnalytics"), logged("AppEventsLogger"));
        // the rewarded ad counts once, through onAdRewarded
        assertEquals(0.006, UnitySta.getAdRevenue(), 1e-9);
        assertEquals(0.006, UnitySta.getAdRevenueOnDay(0), 1e-9);
        assertEquals("imp1 imp2 rew click dismiss ban start:sku1 bought:sku1 failed:err ", calls.toString());
        String crash = logged("FirebaseCrashlytics");
        assertTrue(crash.contains(" setCustomKey last_ad_id=tx2 ") && crash.contains(" setCustomKey playing_ad_id=tx2 "));
        assertTrue(crash.endsWith(" setCustomKey playing_ad_id= "));
        assertEquals("event'ins001' event'lau001' event'afs001' event'cnt001' event'avd001' event'abn001' ", UnityAdjustTest.sent());
    }

    @Test public void laterLaunchKeepsActivationCountsOpensAndSendsDayTwoEvents() {
        laterLaunch(DAY + 3600_000L);
        double activated = UserPrefs.getDoubleForKey("device_activate_time", 0);
        UnitySta.onAppOpen();
        // A second open must not move the first activation time.
        assertEquals(activated, UserPrefs.getDoubleForKey("device_activate_time", 0), 0);
        assertEquals(2, UnitySta.getAppOpenTimesDaily());
        assertEquals(1, UnitySta.getAppOpenDays());
        DDJni.setTestOn("DEBUG", true);
        UnitySta.onAdImpressionEvent(ad("interstitial", "x", 0, false, true, "t"), null);
        // no newbie "na" events after the first launch
        assertEquals(" ha1 a1 day2ha1 day2a1 ", logged("FirebaseAnalytics"));
        // With DEBUG on, an event that has no configured Adjust key shows a toast naming that key.
        assertEquals("未配置:com.diguo.adjust.event.day2a1", ShadowToast.getTextOfLatestToast());

        // the next day (a time zone where it is already tomorrow) counts its opens afresh
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            UnitySta.onAppOpen();
            assertTrue(UnitySta.getAppOpenTimesDaily() >= 1);
            // Etc names invert the sign, so GMT+12 is UTC−12 and GMT-14 is UTC+14. Those are 26
            // hours apart, so the date here is always one or two days later and has no opens.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            assertEquals(0, UnitySta.getAppOpenTimesDaily());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test public void revenueSwitchDayBucketsAndNoCountingPastDayTwoOrForBanners() {
        laterLaunch(2 * DAY + 3600_000L);
        AdInfo banner = ad("banner", "x", 1000, true, true, "b");
        UnitySta.onAdImpressionEvent(banner, null);
        assertEquals(0, UnitySta.getAdRevenue(), 0);
        UnitySta.setAdRevenueEnabled(true);
        UnitySta.onAdImpressionEvent(banner, null);
        UnitySta.onAdImpressionEvent(ad("interstitial", "x", 0, false, false, "t"), null);
        // Only the second banner counts, since 1000 / 1000 = 1, and the zero-priced interstitial
        // adds 0.
        assertEquals(1, UnitySta.getAdRevenue(), 1e-9);
        // Revenue earned past day two lands in no day bucket, so the total up to day 3 stays 0.
        assertEquals(0, UnitySta.getAdRevenuesToDay(3), 0);
        // Past day two no dayN event appears and banners log none, which leaves only a1.
        assertEquals(" a1 ", logged("FirebaseAnalytics"));
        assertFalse(logged("FirebaseCrashlytics").contains("banner"));
    }

    @Test public void thresholdAndContinuousEventsStopAtTheirLastCount() {
        UnitySta.onAppOpen();
        for (int i = 0; i < 11; i++) UnitySta.onAdImpressionEvent(ad("interstitial", "x", 0, false, false, "t"), null);
        String ev = logged("FirebaseAnalytics");
        // Of eleven impressions, the plain counter's last event is a6 and the day-1 counter's last
        // is day1a10.
        assertTrue(ev.contains(" a6 ") && ev.contains(" day1a10 "));
        assertFalse(ev.contains(" a7 ") || ev.contains(" day1a11 "));
    }

    @Test public void tokenIdAdIdAndCountry() throws Exception {
        assertEquals(7, UnitySta.getTokenId("{\"id\":7}"));
        assertEquals(-1, UnitySta.getTokenId("{\"x\":7}"));
        assertEquals(-1, UnitySta.getTokenId("bad"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(Utils.getContext()).getId(), UnitySta.getAdId());
        // a device whose Play services give no advertising id
        Utils.getContext().getSharedPreferences("google_play_services_advertising_id", 0).edit()
                .putString("advertising_id", "").commit();
        String kept = UnitySta.getAdId();
        // UnitySta then makes its own 36-character id, the length of a UUID in text form, and
        // returns the same one on the next call.
        assertEquals(36, kept.length());
        assertEquals(kept, UnitySta.getAdId());
        UnitySta.setCountryCode("DE");
        assertEquals("DE", UnitySta.getCountryCode());
    }
}
