/*
 * Tracks how long the app has been installed, keeps a running and per-day sum of ad revenue,
 * forwards purchase and ad callbacks to one static listener, and fires milestone analytics events
 * when persisted impression counters reach set thresholds. onAppOpen should run at each launch
 * before ad callbacks arrive: it stores the activation time on first launch, loads the newbie
 * flags and reads the Adjust tokens that the impression handlers use. State is shared through
 * static fields and through counters persisted in UserPrefs under string keys. Each milestone
 * event is logged via UnityFirebase and UnityFB, and also via UnityAdjust when a token is
 * configured.
 */
package com.zenbevio.diguo;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralerix.diguo.template.DDJni;
import com.dralerix.diguo.template.UnityFB;
import com.dralerix.diguo.template.UnityFirebase;
import com.dralerix.diguo.template.Utils;
import com.dralerix.diguo.template.iap.UnityPurchase;
import com.dralerix.diguo.template.iap.UnitySkuDetails;
import com.degoo.diguogameshow.FGHelper;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tinypiece.android.common.support.ADSupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitySta {
    // IN APP ADS
    // Impressions total
    // Impressions in DAY[0-2]
    private static final int[] haArr = new int[] { 1, 2, 3, 4, 5 };
    /**
     * Day-scoped thresholds for sendEvent; with day 1 and suffix "fha" the key is day1fha, and
     * reaching count 3 logs the event day1fha3.
     */
    private static final int[] fhaArr = new int[] { 2, 3, 4, 5 };
    private static final int[] faArr = new int[] { 1, 2, 3, 4, 5 };
    /**
     * Per-day caps for sendContinuousEvent, indexed by days - 1: day 1 logs day1a1 through
     * day1a10, and day 2 logs up to day2a30.
     */
    private static final int[] cont_aArr = new int[] { 10, 30 };
    /**
     * Lifetime thresholds for keys without a day prefix ("ha", "fa", "a", "oa"); the last entry is
     * where the stored counter stops growing.
     */
    private static final int []all_haArr = new int[] {1, 2, 3};
    private static final int []all_faArr = new int[] {1, 2, 3};
    private static final int []all_aArr = new int[] {1, 2, 3, 4, 5, 6};
    private static final int []all_oaArr = new int[] { 1, 2, 3};
    /**
     * A single threshold means the day-scoped oa event fires once per day key, and counting stops
     * after 1.
     */
    private static final int []oaArr = new int[] { 1};
    // IN APP ADS

    private static final int nMaxCountingDays = 2;
    /**
     * Stored as a double in UserPrefs holding epoch milliseconds; 0 means it has never been set.
     */
    private static final String kAppActivateTime = "device_activate_time";
    private static final String kAppOpens = "app_opens";

    /**
     * Builds day-scoped counter keys, for example day 2 with "ha" gives day2ha.
     */
    private static final String kAdCountingFormat = "day%d%s";

    private static final String kCountryCode = "countryCode";

    /**
     * Prefers the IDFA from FGHelper and falls back to FGHelper's UUID when the IDFA is null or
     * empty.
     */
    public static String getAdId() {
        String idfa = FGHelper.getIDFA();
        if (!TextUtils.isEmpty(idfa)) {
            return idfa;
        }
        return FGHelper.getUUID();
    }

    /**
     * Returns -1 when the string is not valid JSON, has no "id" field, or the id cannot be read as
     * an int.
     */
    public static int getTokenId(String configs) {
        try {
            JSONObject jsonObject = new JSONObject(configs);
            if (jsonObject.has("id")) {
                return jsonObject.getInt("id");
            }
        } catch (final JSONException e) {
        }
        return -1;
    }

    /**
     * Falls back to the current time when nothing is stored, so callers that run before onAppOpen
     * see day 0.
     */
    public static long getAppActivateTime() {
        long activateTime = (long) UserPrefs.getDoubleForKey(kAppActivateTime, 0);
        if (activateTime <= 0) {
            activateTime = System.currentTimeMillis();
        }
        return activateTime;
    }

    // 当天为 0
    // 第二天为 1
    // 第三天为 2
    // 以此类推
    public static int getAppOpenDays() {
        long now = System.currentTimeMillis();
        long activateTime = UnitySta.getAppActivateTime();
        // Guards against the clock having been set back before the activation time, which would
        // otherwise give a negative day.
        if (now < activateTime) return 0;
        // Counts whole 24-hour periods since activation, not calendar days; for example, 36 hours
        // elapsed gives 1.
        return (int) ((now - activateTime) / 24 / 60 / 60 / 1000);
    }

    /**
     * Reads the counter that onAppOpen raises by one on each launch through addIntegerForKeyDaily.
     */
    public static int getAppOpenTimesDaily() {
        return UserPrefs.getIntegerForKeyDaily(kAppOpens, 0);
    }

    /**
     * Set at each onAppOpen; stays 0 until the first call.
     */
    private static long app_launch_time = 0;

    public static long getAppLaunchTime() {
        return app_launch_time;
    }

    private static final String TAG = "UnitySta";

    /**
     * Adjust tokens read from manifest meta-data in onAppOpen; they stay null before that, and
     * TextUtils.isEmpty treats null as empty, so tracking is skipped.
     */
    private static String adjust_ad_banner;
    private static String adjust_ad_fs;
    private static String adjust_ad_video;

    /**
     * Bitmask of NewbieFunc values, tested against Ad_All in onAdImpression.
     */
    private static long newbieFuncs;

    public static void onAppOpen() {
        app_launch_time = System.currentTimeMillis();

        // A stored value of 0 marks the first launch; only then are the newbie flags set to Ad_All
        // and persisted, and later launches read them back.
        if (UserPrefs.getDoubleForKey(kAppActivateTime, 0) == 0) {
            // 新手期特殊处理
            UserPrefs.setDoubleForKey(kAppActivateTime, app_launch_time);
            newbieFuncs = NewbieFunc.Ad_All.getValue();
            UserPrefs.setLongForKey(kNewbieFunc, newbieFuncs);
        } else {
            newbieFuncs = UserPrefs.getLongForKey(kNewbieFunc, 0);
        }

        // Counts this launch in the daily open counter read by getAppOpenTimesDaily.
        UserPrefs.addIntegerForKeyDaily(kAppOpens, 1);

        adjust_ad_banner = DGAdUtils.getMetaData(Utils.getContext(), "com.diguo.adjust.event.ad_banner");
        adjust_ad_fs = DGAdUtils.getMetaData(Utils.getContext(), "com.diguo.adjust.event.ad_fs");
        adjust_ad_video =  DGAdUtils.getMetaData(Utils.getContext(), "com.diguo.adjust.event.ad_video");
    }

    public static String getCountryCode() {
        return UserPrefs.getStringForKey(kCountryCode, "");
    }

    /**
     * cc must be non-null, since equals is called on it; the write is skipped when the value has
     * not changed.
     */
    public static void setCountryCode(String cc) {
        String current = getCountryCode();
        if (!cc.equals(current)) {
            UserPrefs.setStringForKey(kCountryCode, cc);
        }
    }

    public static Listener getListener() {
        return sListener;
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * Only one listener is held; every forwarding method checks for null, so events are dropped
     * when none is set.
     */
    public interface Listener {
        void onIapStartPurchase(@NonNull String productId, @Nullable UnitySkuDetails product);
        void onIapPurchased(@NonNull UnityPurchase purchase, @Nullable UnitySkuDetails productDetail);
        void onIabPurchaseFailed(@NonNull String productId, @Nullable UnitySkuDetails product, @Nullable String message);

        void onAdImpression(@NonNull ADSupport.AdInfo adInfo, @Nullable String arg);
        void onAdRewarded(@NonNull ADSupport.AdInfo adInfo, @Nullable String args);
        void onAdDidClick(@NonNull ADSupport.AdInfo adInfo, @Nullable String args);
        void onAdDidDismiss(@NonNull ADSupport.AdInfo adInfo, @Nullable String args);
    }

    private static Listener sListener;

    public static boolean isAdRevenueEnabled() {
        return sAdRevenueEnabled;
    }

    public static void setAdRevenueEnabled(boolean enabled) {
        sAdRevenueEnabled = enabled;
    }

    public static int getAdRevenueDays() {
        return sAdRevenueDays;
    }

    public static void setAdRevenueDays(int days) {
        sAdRevenueDays = days;
    }

    /**
     * kAdRevenue holds the lifetime total; ad_revenue_N holds the revenue earned on day index N.
     */
    private static final String kAdRevenue = "ad_revenue";
    private static final String kAdRevenueFormat = "ad_revenue_%d";
    private static final int nAdRevenueDays = 2;

    private static boolean sAdRevenueEnabled = false;
    /**
     * Only day indices below this value get a per-day bucket.
     */
    private static int sAdRevenueDays = nAdRevenueDays;

    public static double getAdRevenue() {
        return UserPrefs.getDoubleForKey(kAdRevenue, 0);
    }

    public static double getAdRevenueOnDay(int day) {
        return UserPrefs.getDoubleForKey(String.format(kAdRevenueFormat, day), 0);
    }

    /**
     * Sums the buckets for days 0 to days - 1; days of 0 or less gives 0.
     */
    public static double getAdRevenuesToDay(int days) {
        double revenues = 0;
        for (int i = 0; i < days; i ++) {
            revenues += getAdRevenueOnDay(i);
        }
        return revenues;
    }

    // ==============================================================================

    // 发起购买
    public static void onIapStartPurchase(@NonNull String productId, @Nullable UnitySkuDetails product) {
        if (sListener != null) {
            sListener.onIapStartPurchase(productId, product);
        }
    }

    public static void onIapPurchaseEvent(UnityPurchase purchase, UnitySkuDetails productDetail) {
        if (sListener != null) {
            sListener.onIapPurchased(purchase, productDetail);
        }
    }

    public static void onIabPurchaseFailed(@NonNull String productId, @Nullable UnitySkuDetails product, @Nullable String message) {
        if (sListener != null) {
            sListener.onIabPurchaseFailed(productId, product, message);
        }
    }

    // ==============================================================================

    public static void onAdImpressionEvent(@NonNull ADSupport.AdInfo adInfo, @Nullable String arg) {
        // Rewarded ads are excluded here because onAdRewarded records their revenue, so a rewarded
        // ad adds revenue only once a reward is granted.
        if (!adInfo.isRewardedAd())
            onAdRevenue(adInfo);

        // The last_* keys keep the most recent full-screen ad, while onAdDidDismiss clears
        // playing_ad_id when that ad closes.
        if (adInfo.isFullScreenAd()) {
            Map<String, String> keys = new HashMap<>();
            keys.put("last_ad_type", adInfo.getAdType());
            keys.put("last_ad_id", adInfo.getTransactionId());
            keys.put("last_ad_network", adInfo.getPlatform());
            keys.put("last_ad_network_placement", adInfo.getNetworkPlacementId());

            keys.put("playing_ad_type", adInfo.getAdType());
            keys.put("playing_ad_id", adInfo.getTransactionId());
            keys.put("playing_ad_network", adInfo.getPlatform());
            keys.put("playing_ad_network_placement", adInfo.getNetworkPlacementId());

            UnityFirebase.setCrashlyticsCustomKeys(keys);
        }

        // Here only interstitials feed the milestone counters; rewarded ads reach onAdImpression
        // from onAdRewarded instead.
        if (adInfo.isBanner()) {
            if (!TextUtils.isEmpty(adjust_ad_banner)) {
                UnityAdjust.adjustTrackEvent(adjust_ad_banner);
            }
        } else if (adInfo.isInterstitialAd()) {
            if (!TextUtils.isEmpty(adjust_ad_fs)) {
                UnityAdjust.adjustTrackEvent(adjust_ad_fs);
            }
            onAdImpression(adInfo);
        }

        if (sListener != null) {
            sListener.onAdImpression(adInfo, arg);
        }
    }

    public static void onAdRewarded(@NonNull ADSupport.AdInfo adInfo, @Nullable String args) {
        onAdRevenue(adInfo);
        if (!TextUtils.isEmpty(adjust_ad_video)) {
            UnityAdjust.adjustTrackEvent(adjust_ad_video);
        }

        if (sListener != null) {
            sListener.onAdRewarded(adInfo, args);
        }

        // Runs after the listener, so the milestone events for this ad are logged after the
        // listener has been called.
        onAdImpression(adInfo);
    }

    public static void onAdDidClick(@NonNull ADSupport.AdInfo adInfo, @Nullable String args) {
        if (sListener != null) {
            sListener.onAdDidClick(adInfo, args);
        }
    }

    public static void onAdDidDismiss(@NonNull ADSupport.AdInfo adInfo, @Nullable String args) {
        if (adInfo.isFullScreenAd()) {
            // Only playing_ad_id is cleared; the other playing_* keys keep their last values.
            UnityFirebase.setCrashlyticsCustomKey("playing_ad_id", "");
        }
        if (sListener != null) {
            sListener.onAdDidDismiss(adInfo, args);
        }
    }

    private static void onAdRevenue(@NonNull ADSupport.AdInfo adInfo) {
        if (!isAdRevenueEnabled()) {
            return;
        }

        // Scales the price by 0.001; for example, a price of 2.5 adds 0.0025 to the total.
        double rev = adInfo.getPrice() * 0.001;
        UserPrefs.setDoubleForKey(kAdRevenue, UserPrefs.getDoubleForKey(kAdRevenue, 0) + rev);

        int appOpenDays = UnitySta.getAppOpenDays();
        // With the default of 2 days, revenue on day indices 0 and 1 also goes into ad_revenue_0
        // and ad_revenue_1; later days update only the total.
        if (appOpenDays < getAdRevenueDays()) {
            String key = String.format(kAdRevenueFormat, appOpenDays);
            UserPrefs.setDoubleForKey(key, rev + UserPrefs.getDoubleForKey(key, 0));
        }
    }

    private static void onAdImpression(@NonNull ADSupport.AdInfo adInfo) {
        // Lifetime milestone counters, with no day limit; the "a" counter covers every
        // interstitial and rewarded ad.
        if (adInfo.isInterstitialAd() || adInfo.isRewardedAd()) {
            if (adInfo.isHighGradeAd())
                sendEvent("ha", all_haArr);

            if (adInfo.isFacebookAd())
                sendEvent("fa", all_faArr);

            if (adInfo.getIsSubs())
                sendEvent("oa", all_oaArr);
            sendEvent("a", all_aArr);

            // Only users whose first launch stored Ad_All get the na counter, which runs through
            // newbie_all_aArr up to 30.
            if (newbieFuncs > 0 && ((newbieFuncs & NewbieFunc.Ad_All.getValue()) > 0)) {
                sendEvent("na", newbie_all_aArr);
            }
        }

        // Makes the day 1-based; with nMaxCountingDays of 2, day-scoped counting covers only the
        // first two 24-hour periods.
        int days = UnitySta.getAppOpenDays() + 1;
        if (days > nMaxCountingDays) return;

        if (adInfo.isInterstitialAd() || adInfo.isRewardedAd()) {
            if (adInfo.isHighGradeAd())
                sendEvent(String.format(kAdCountingFormat, days, "ha"), haArr);

            // The fha key needs both conditions to hold, while fa below counts every ad for which
            // isFacebookAd() is true.
            if (adInfo.isFacebookAd() && adInfo.isHighGradeAd())
                sendEvent(String.format(kAdCountingFormat, days, "fha"), fhaArr);

            if (adInfo.isFacebookAd())
                sendEvent(String.format(kAdCountingFormat, days, "fa"), faArr);

            if (adInfo.getIsSubs())
                sendEvent(String.format(kAdCountingFormat, days, "oa"), oaArr);

            // The bounds check keeps cont_aArr[days - 1] inside the array if nMaxCountingDays is
            // ever larger than its length.
            if (days <= cont_aArr.length)
                sendContinuousEvent(String.format(kAdCountingFormat, days, "a"), cont_aArr[days - 1]);
        }
    }

    // 新手期特殊逻辑
    private static final int[] newbie_all_aArr = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 20, 25, 30 };

    /**
     * Flag values for the newbieFuncs bitmask; None is 0 and Ad_All is bit 1.
     */
    enum NewbieFunc {
        None (0), Ad_All (1);

        NewbieFunc(long v) {
            value = v;
        }
        public long getValue() {
            return value;
        }
        private final long value;
    }
    private static final String kNewbieFunc = "NewbieFunc";

    // 发送事件
    public static void sendEvent(@NonNull String key, int[] thresholds) {

        // Reads the stored count and adds one; once it passes the last (largest) threshold the
        // method returns before writing, so the stored count stops growing there. An empty
        // thresholds array would throw on the threshold lookup.
        int count = UserPrefs.getIntegerForKey(key, 0);
        count++;
        if (count > thresholds[thresholds.length - 1]) {
            return;
        }

        UserPrefs.setIntegerForKey(key, count);

        // An event fires only when the new count equals a threshold; with {1, 2, 5}, count 3 is
        // stored but logs nothing, and count 5 logs key5. The break keeps duplicate thresholds
        // from firing twice.
        for (int i = 0; i < thresholds.length; i++) {
            if (thresholds[i] == count) {
                sendEvent(String.format("%s%d", key, count));
                break;
            }
        }
    }

    /**
     * Unlike sendEvent, this logs every step up to maxCount; day1a with a cap of 10 logs day1a1 to
     * day1a10, and the 11th impression is neither stored nor logged.
     */
    public static void sendContinuousEvent(@NonNull String key, int maxCount) {
        int count = UserPrefs.getIntegerForKey(key, 0);
        count++;
        if (count > maxCount) {
            return;
        }

        UserPrefs.setIntegerForKey(key, count);
        sendEvent(String.format("%s%d", key, count));
    }

    /**
     * Empty names are skipped; the Adjust token is looked up in manifest meta-data under
     * com.diguo.adjust.event.<event>, and the Adjust step is skipped when no token is set.
     */
    private static void sendEvent(@NonNull String event) {
        if (!TextUtils.isEmpty(event)) {
            UnityFirebase.logEvent(event, null);

            UnityFB.logEvent(event, null);

            String metaKey = String.format("com.diguo.adjust.event.%s", event);
            String token = DGAdUtils.getMetaData(Utils.getContext(), metaKey);
            if (!TextUtils.isEmpty(token)) {
                UnityAdjust.adjustTrackEvent(token);
                // Logging and the toast for a missing token happen only when isTestOn("DEBUG")
                // returns true.
                if (DDJni.isTestOn("DEBUG")) {
                    Log.d(TAG, String.format("send %s with token %s", event, token));
                }
            } else {
                if (DDJni.isTestOn("DEBUG")) {
                    Log.e(TAG, String.format("send %s without token %s", event, metaKey));
                    DGAdUtils.toast("未配置:" + metaKey);
                }
            }
        }
    }
}
