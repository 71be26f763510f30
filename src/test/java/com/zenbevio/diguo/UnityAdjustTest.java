/*
 * Tests UnityAdjust, the bridge between the game's static calls and the Adjust SDK, by reading
 * back what the SDK logs. Each test starts a fresh SDK with start, which points it at a local base
 * URL and turns on verbose logging. sent then tracks a closing end999 event and polls the Adjust
 * log until that package shows up, returning the added packages in order. Event tokens and flags
 * come from the app's manifest metadata, which metaData edits in place. tearDown turns the DDJni
 * test switches and ad revenue off again so the next test starts without them.
 */
package com.zenbevio.diguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.*;
import com.dralerix.diguo.template.DDJni;
import com.dralerix.diguo.template.Utils;
import com.sun.net.httpserver.HttpServer;
import com.tinypiece.android.common.support.ADSupport.AdInfo;

import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.TimeZone;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UnityAdjustTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * translateTrackUrl gives null without a current activity, as the last test shows, so each
     * test sets a fresh one.
     */
    @Before public void setUp() {
        Utils.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After public void tearDown() {
        DDJni.setTestOn("DEBUG", false);
        DDJni.setTestOn("Non-Organic", false);
        UnitySta.setAdRevenueEnabled(false);
    }

    // A fresh Adjust SDK that logs every package it builds; attr stands for one kept from an earlier run.
    static AdjustConfig start(AdjustAttribution attr) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        AdjustTestOptions o = new AdjustTestOptions();
        // The local base URL keeps the SDK's requests on this machine.
        o.teardown = true; o.context = app; o.baseUrl = "http://127.0.0.1:9";
        Adjust.setTestOptions(o);
        // Clearing the log here makes the package list that sent builds begin with this SDK's
        // start.
        ShadowLog.clear();
        // A given attribution is written to the file the SDK reads, before onCreate brings the SDK
        // up.
        if (attr != null) try (ObjectOutputStream s = new ObjectOutputStream(app.openFileOutput("AdjustAttribution", 0))) { s.writeObject(attr); }
        AdjustConfig c = new AdjustConfig(app, "pzmrg0adj001", "sandbox");
        // VERBOSE makes the SDK log each package it adds, which sent and pkg parse.
        c.setLogLevel(LogLevel.VERBOSE);
        UnityAdjust.onCreate(app, c);
        return c;
    }

    static String sent() throws Exception {
        // end999 marks the end: events are added in order, so once it appears every earlier call
        // has been processed.
        UnityAdjust.adjustTrackEvent("end999");
        String s = "";
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, rebuilding the list
        // from the whole log each round.
        for (int i = 0; i < 500 && !s.contains("end999"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            s = "";
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Adjust"))
                if (l.msg.startsWith("Added package")) s += l.msg.replaceAll(".*? \\((.*)\\)$", "$1 ");
        }
        // Session packages and the closing end999 event are removed, so the expected strings list
        // only the events under test.
        return s.replace("session ", "").replace("event'end999' ", "");
    }

    private String pkg(String token) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Adjust"))
            if (l.msg.matches("(?s).*event_token +" + token + "\\s.*")) return l.msg;
        return null;
    }

    static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info lets tests add or remove the manifest metadata keys that
        // UnityAdjust reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test public void installOnceLaunchEveryStartDailyOpenOncePerDay() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Etc/GMT+12 and Etc/GMT-14 are 26 hours apart, so switching later moves the local
            // date to the next day without waiting.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            AdjustConfig c = start(null);
            // With the daily-open key removed and DEBUG on, the first launch sends no daily open
            // and shows a toast naming the key.
            metaData().remove(UnityAdjust.k_event_daily_open);
            DDJni.setTestOn("DEBUG", true);
            Robolectric.buildActivity(Activity.class).setup();
            assertEquals("未配置:" + UnityAdjust.k_event_daily_open, ShadowToast.getTextOfLatestToast());
            // not marked as sent, so it goes once the token is there
            metaData().putString(UnityAdjust.k_event_daily_open, "dop001");
            // With the token now present, this launch sends the first daily open.
            Robolectric.buildActivity(Activity.class).setup();
            // Calling onCreate again adds a second launch event but no second install.
            UnityAdjust.onCreate(app, c);
            // Still the same local day, so no daily open is sent.
            Robolectric.buildActivity(Activity.class).setup();
            // the next day: a time zone where it is already tomorrow
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            // A new local date, so the second daily open is sent.
            Robolectric.buildActivity(Activity.class).setup();
            assertEquals("event'ins001' event'lau001' event'dop001' event'lau001' event'dop001' ", sent());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test public void autoLoggedRevenueRidesOnEventsInTheConfiguredCurrency() throws Exception {
        // With auto-logged revenue on and EUR configured, the impression's 2000 value shows as
        // 2.00000 EUR on the banner's event and on every later event, end999 included.
        metaData().putBoolean(UnityAdjust.k_autoLogRevenueEnabled, true);
        metaData().putString(UnityAdjust.k_currency, "EUR");
        start(null);
        UnitySta.onAdImpressionEvent(new AdInfo("banner", "x", "pl", "b", 2000, false, false), null);
        UnityAdjust.adjustTrackEventCallback("cbk002", "{\"k\":\"v\"}");
        assertEquals("event'ins001' event'lau001' event(2.00000 EUR, 'abn001') event(2.00000 EUR, 'cbk002') "
                + "event(2.00000 EUR, 'end999') ", sent());
    }

    @Test public void callbackAndSessionParameters() throws Exception {
        start(null);
        UnityAdjust.adjustTrackEventCallback("cbk001", "{\"k\":\"v\"}");
        // A value that is not JSON still sends the event, only without callback parameters.
        UnityAdjust.adjustTrackEventCallback("cbk003", "no json");
        UnityAdjust.addSessionCallbackParameter("sp", "1");
        UnityAdjust.adjustTrackEvent("ses001");
        // Session parameters ride on events tracked while set: ses001 carries sp, and ses002,
        // tracked after the removal, does not.
        UnityAdjust.removeSessionCallbackParameter("sp");
        UnityAdjust.adjustTrackEvent("ses002");
        assertEquals("event'ins001' event'lau001' event'cbk001' event'cbk003' "
                + "event'ses001' event'ses002' ", sent());
        assertTrue(pkg("cbk001").contains("{\"k\":\"v\"}"));
        assertFalse(pkg("cbk003").contains("callback_params"));
        assertTrue(pkg("ses001").contains("{\"sp\":\"1\"}"));
        assertFalse(pkg("ses002").contains("callback_params"));
    }

    @Test public void revenueEventsAndAbTestEventOncePerGroup() throws Exception {
        start(null);
        // Per the expected string, 2.0 USD ad revenue gives rad001 at 1.00000, rxa001 at 2.00000
        // and rau001 at 0.00200, and the IAP gives iap001 at 3.00000 with o1 as its deduplication
        // id.
        UnityAdjust.onEventAdRevenue(2.0, "USD");
        UnityAdjust.onEventIapRevenue(3.0, "USD", "o1");
        DDJni.setTestOn("DEBUG", true);
        UnityAdjust.onEventABTest(1);
        // Repeating group 1 right away sends nothing; with DEBUG on, a toast names the event as
        // already sent.
        UnityAdjust.onEventABTest(1);
        assertEquals("事件已发送过:" + UnityAdjust.k_event_abtest_a, ShadowToast.getTextOfLatestToast());
        // Group 2 sends abb001, then group 1 sends aba001 again, so only a repeat of the group
        // just sent is skipped; group 0 sends abo001.
        UnityAdjust.onEventABTest(2);
        UnityAdjust.onEventABTest(1);
        UnityAdjust.onEventABTest(0);
        // Codes 3 and -1 have no configured event and only show a toast.
        UnityAdjust.onEventABTest(3);
        assertEquals("未配置:ab_code 3", ShadowToast.getTextOfLatestToast());
        UnityAdjust.onEventABTest(-1);
        assertEquals("未配置:ab_code -1", ShadowToast.getTextOfLatestToast());
        assertEquals("event'ins001' event'lau001' event(1.00000 USD, 'rad001') event(2.00000 USD, 'rxa001') "
                + "event(0.00200 USD, 'rau001') event(3.00000 USD, 'iap001') event'aba001' event'abb001' event'aba001' event'abo001' ", sent());
        assertTrue(pkg("iap001").contains("deduplication_id o1"));
    }

    @Test public void attributionJsonNetworkCampaignIdAndOrganicRules() throws Exception {
        assertNull(UnityAdjust.attrToJson(null));
        AdjustAttribution a = new AdjustAttribution();
        a.trackerName = ""; a.network = "Net"; a.campaign = "Spring (12345)";
        // Only network and campaign appear in the JSON for this attribution.
        assertEquals("{\"network\":\"Net\",\"campaign\":\"Spring (12345)\"}", UnityAdjust.attrToJson(a).toString());
        start(a);
        sent();
        assertEquals("Net", UnityAdjust.adjustGetAttrNetwork());
        // The campaign ID is the number in the trailing parentheses, 12345 from "Spring (12345)",
        // and this attribution counts as non-organic.
        assertEquals("12345", UnityAdjust.getCampaignID());
        assertFalse(UnityAdjust.isOrganic());
        a.network = null; a.campaign = "Spring";
        start(a);
        sent();
        // Without a network or a number in parentheses, both getters return empty strings and the
        // install counts as organic.
        assertEquals("", UnityAdjust.adjustGetAttrNetwork());
        assertEquals("", UnityAdjust.getCampaignID());
        assertTrue(UnityAdjust.isOrganic());

        AdjustAttribution o = new AdjustAttribution();
        o.campaign = "c";
        // Traced below: null, a network of organic or Untrusted Devices, or a network with neither
        // campaign nor adgroup all count as organic, while a network with an adgroup does not.
        assertTrue(UnityAdjust.isOrganic(null));
        o.network = "organic";
        assertTrue(UnityAdjust.isOrganic(o));
        o.network = "Untrusted Devices";
        assertTrue(UnityAdjust.isOrganic(o));
        o.network = "Net"; o.campaign = null;
        assertTrue(UnityAdjust.isOrganic(o));
        o.adgroup = "g";
        assertFalse(UnityAdjust.isOrganic(o));
        // The Non-Organic test switch makes even a null attribution non-organic.
        DDJni.setTestOn("Non-Organic", true);
        assertFalse(UnityAdjust.isOrganic(null));
    }

    @Test public void trackerUrlMacrosAndGet() throws Exception {
        String gaid = Utils.getPlayAdId();
        // The template gets tracker, campaign and creative filled in, keeps {adgroup} for the null
        // argument, fills gps_adid with the Play ad id, and prints the other device ids as null.
        assertEquals("https://app.adjust.com/trk?campaign=cmp&adgroup={adgroup}&creative=cr&idfa=null&idfv=null&gps_adid="
                + gaid + "&android_id=null&fire_adid=null",
                UnityAdjust.translateTrackUrl(UnityAdjust.clickTrackUrl, "trk", "cmp", null, "cr"));
        // without their query keys the device-id macros stay
        assertEquals("x?g={gaid}&a={andid}", UnityAdjust.translateTrackUrl("x?g={gaid}&a={andid}", null, null, null, null));

        // A local server on a free port captures the request adjustTrackUrl sends, showing the
        // macros are filled before it goes out.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> got = new ArrayBlockingQueue<>(1);
        server.createContext("/", ex -> { got.add(ex.getRequestURI().toString()); ex.sendResponseHeaders(204, -1); ex.close(); });
        server.start();
        try {
            UnityAdjust.adjustTrackUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/{tracker}?gps_adid={gaid}", "trk", null, null, null);
            // The request arrives on the server's thread, so poll waits up to five seconds for it.
            assertEquals("/trk?gps_adid=" + gaid, got.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        Utils.setActivity(null);
        // With no current activity, translateTrackUrl returns null.
        assertNull(UnityAdjust.translateTrackUrl(UnityAdjust.clickTrackUrl, "trk", null, null, null));
    }
}
