/*
 * Exercises AppLovinRouter's static, zone-keyed loading: each load runs initSdk, then
 * loadNextAdForZoneIdentifier with a recording listener, and the results arrive once the main
 * looper is idled. The tests check that a loaded ad is cached per zone and handed out once, and
 * that consent follows the default locale's country, set by initSdk only on its first run but by
 * AdmobAdapterMgr.initializeAdapters on every call. They also check that a failure reaches every
 * waiting listener and that AppLovin error codes map onto DGAdErrorCode values. Router state is
 * static and outlives a single test, so the consent test clears the init flag by reflection.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.type.DGAdErrorCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.applovin.sdk.*;
import com.ixnotia.admediation.adapter.admob.AdmobAdapterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AppLovinRouterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * initSdk runs before every load. The recording listener logs the callback name and then its
     * arguments, so log index 0 holds the callback and index 1 holds the ad or the error code.
     */
    private void load(String zone, List<Object> log) {
        AppLovinRouter.initSdk(app);
        AppLovinRouter.loadNextAdForZoneIdentifier(zone, app, Listeners.recording(AppLovinAdLoadListener.class, log));
    }

    @Test
    public void loadsByZoneAndHandsTheCachedAdOutOnce() {
        // Granting INTERNET lets the load succeed; the failure test below leaves it ungranted and
        // gets NO_NETWORK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> log = new ArrayList<>();
        load("al-ok", log);
        shadowOf(Looper.getMainLooper()).idle();
        AppLovinAd ad = (AppLovinAd) log.get(1);
        assertEquals("adReceived", log.get(0));
        assertEquals("al-ok", ad.getZoneId());
        assertTrue(AppLovinRouter.isInterstitialAdReady("al-ok"));
        // The first fetch returns the same instance that adReceived delivered and takes it out of
        // the cache, so a second fetch for the zone gives null.
        assertSame(ad, AppLovinRouter.interstitialAdForZoneIdentifier("al-ok"));
        assertNull(AppLovinRouter.interstitialAdForZoneIdentifier("al-ok"));
    }

    @Test
    public void initSdkRunsOnceAndConsentFollowsTheLocaleCountry() throws Exception {
        // as in a fresh process, whichever test initialised the SDK before
        Field initialised = AppLovinRouter.class.getDeclaredField("sIsAppLovinInitialized");
        initialised.setAccessible(true);
        ((AtomicBoolean) initialised.get(null)).set(false);
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            AppLovinRouter.initSdk(app);
            assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
            // Switching to US and calling initSdk again leaves consent false: once the flag is
            // set, initSdk does not apply consent again.
            Locale.setDefault(Locale.US);
            AppLovinRouter.initSdk(app);
            assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
            // initializeAdapters applies consent from the current locale on each call: true under
            // US, then false again once the locale is back to GERMANY.
            AdmobAdapterMgr.initializeAdapters(app);
            assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
            Locale.setDefault(Locale.GERMANY);
            AdmobAdapterMgr.initializeAdapters(app);
            assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void failureReachesEveryWaitingZoneAndCodesMap() {
        List<Object> a = new ArrayList<>();
        load("al-a", a);
        // INTERNET is not granted, so both loads fail with NO_NETWORK once the looper runs.
        load("al-b", new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // the zone-less failure of al-b's load reaches al-a as well
        int offline = AppLovinErrorCodes.NO_NETWORK;
        // Log a gets two failures, its own and al-b's, each logged as the callback name followed
        // by the code.
        assertEquals(List.of("failedToReceiveAd", offline, "failedToReceiveAd", offline), a);
        assertEquals(NETWORK_NO_FILL, AppLovinRouter.getErrorCode(AppLovinErrorCodes.NO_FILL));
        assertEquals(NO_CONNECTION, AppLovinRouter.getErrorCode(offline));
        assertEquals(NETWORK_TIMEOUT, AppLovinRouter.getErrorCode(AppLovinErrorCodes.FETCH_AD_TIMEOUT));
        // A code the mapping does not list falls back to UNSPECIFIED.
        assertEquals(UNSPECIFIED, AppLovinRouter.getErrorCode(12345));
    }
}
