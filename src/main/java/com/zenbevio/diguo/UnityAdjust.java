/*
 * Connects game code to the Adjust SDK. onCreate starts Adjust and copies event tokens, the Unity
 * game id and revenue settings from manifest meta-data into static fields. The later tracking
 * methods read those fields, so onCreate must run first, or every revenue token stays null and
 * those events are skipped. Install, launch, daily-open, A/B-test and revenue events are sent only
 * when their token is configured. Many calls are wrapped in Runnables handed to Utils.run, and
 * revenue events get Unity callback parameters when a game id is set. Other methods expose
 * attribution data, decide organic status, and fill tracker URL templates with device ad ids
 * before forwarding them.
 */
package com.zenbevio.diguo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.dralerix.diguo.template.DDJni;
import com.dralerix.diguo.template.Utils;
import com.degoo.diguogameshow.DiguoSta;
import com.degoo.diguogameshow.FGHelper;
import com.ixnotia.admediation.common.DGAdUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdjust {
    public final static String k_unity_game_id = "com.diguo.unity.game_id";
    public final static String k_event_adjust_install = "com.diguo.adjust.event.adjust_install";
    public final static String k_event_adjust_launch = "com.diguo.adjust.event.adjust_launch";
    public final static String k_event_daily_open = "com.diguo.adjust.event.daily_open";
    public final static String k_event_revenue_ad = "com.diguo.adjust.event.revenue_ad";
    public final static String k_event_revenue_xad = "com.diguo.adjust.event.revenue_xad";
    public final static String k_event_revenue_iap = "com.diguo.adjust.event.revenue_iap";
    public final static String k_event_abtest_o = "com.diguo.adjust.event.abtest_o";
    public final static String k_event_abtest_a = "com.diguo.adjust.event.abtest_a";
    public final static String k_event_abtest_b = "com.diguo.adjust.event.abtest_b";
    public final static String k_event_revenue_ad_unity = "com.diguo.adjust.event.revenue_ad_unity";
    /**
     * Name of the SharedPreferences file that holds the one-time install flag.
     */
    public final static String k_prefercens = "4f47de3cb79fa82c87e49ef127404eb1";

    public final static String k_autoLogRevenueEnabled = "com.diguo.adjust.AutoLogRevenueEnabled";
    public final static String k_currency = "com.diguo.adjust.currency";
    /**
     * When true, generic events carry UnitySta's accumulated ad revenue in _currency. Set only in
     * onCreate.
     */
    private static boolean _autoLogRevenueEnabled = false;
    private static String _currency = "USD";

    /**
     * Filled from meta-data in onCreate. Null or empty means the matching revenue event is
     * skipped.
     */
    private static String adjust_revenue_ad_token;
    private static String adjust_revenue_xad_token;
    private static String adjust_revenue_iap_token;
    private static String adjust_revenue_ad_unity_token;

    /**
     * A non-empty value turns on the Unity callback parameters (see isUnityAdsOn).
     */
    private static String v_unity_game_id;

    // for adjust tracker
    public final static String impressionTrackUrl = "https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";

    /**
     * Same placeholder set as impressionTrackUrl, on the click host.
     */
    public final static String clickTrackUrl = "https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";
    /**
     * Placeholder tokens are replaced in translateTrackUrl. A query key is only filled when both
     * its k_ name and its v_ placeholder appear in the URL.
     */
    public static final String v_tracker = "{tracker}";
    public static final String v_fire_adid = "{fireadid}";
    public static final String v_gaid = "{gaid}";
    public static final String v_andid = "{andid}";
    public static final String v_idfv= "{idfv}";
    public static final String v_idfa= "{idfa}";
    public static final String k_fire_adid = "fire_adid";
    public static final String k_gaid = "gps_adid";
    public static final String k_andid = "android_id";
    public static final String k_idfv = "idfv";
    public static final String k_idfa = "idfa";
    public static final String v_creative = "{creative}";
    public static final String v_campaign = "{campaign_macro}";
    public static final String v_adgroup = "{adgroup}";

    public static final String k_creative = "creative";
    public static final String k_campaign = "campaign";
    public static final String k_adgroup = "adgroup";

    /**
     * Returns null when neither a Play ad id nor an SSAID is available, and adjustTrackUrl then
     * sends nothing. The idfa and idfv placeholders always become the literal "null". Missing
     * Android, Play or Amazon ids also become "null", while a null tracker, campaign, adgroup or
     * creative argument leaves its placeholder as it is. For example, with tracker "abc" and gaid
     * "g1", "{tracker}?gps_adid={gaid}" becomes "abc?gps_adid=g1".
     */
    public static String translateTrackUrl(String url, String tracker, String campaign_macro, String adgroup, String creative) {
        String gameUrl = url;
        String gaid = Utils.getPlayAdId();
        String fireAdId = Utils.getAmazonAdId();
        String andid = FGHelper.getSSAID(Utils.getActivity());
        if ((gaid == null || gaid.isEmpty()) && (andid == null || andid.isEmpty())) {
            return null; // gaid和andid都不存在时不做替换
        }

        if (tracker != null) {
            if (gameUrl.contains(v_tracker)) gameUrl = gameUrl.replace(v_tracker, tracker);
        }
        if (campaign_macro != null) {
            if (gameUrl.contains(k_campaign) && gameUrl.contains(v_campaign)) gameUrl = gameUrl.replace(v_campaign, campaign_macro);
        }
        if (adgroup != null) {
            if (gameUrl.contains(k_adgroup) && gameUrl.contains(v_adgroup)) gameUrl = gameUrl.replace(v_adgroup, adgroup);
        }
        if (creative != null) {
            if (gameUrl.contains(k_creative) && gameUrl.contains(v_creative)) gameUrl = gameUrl.replace(v_creative, creative);
        }

        if (gameUrl.contains(k_idfa) && gameUrl.contains(v_idfa)) gameUrl = gameUrl.replace(v_idfa, "null");
        if (gameUrl.contains(k_idfv) && gameUrl.contains(v_idfv)) gameUrl = gameUrl.replace(v_idfv, "null");

        if (gameUrl.contains(k_andid) && gameUrl.contains(v_andid)) {
            if (andid != null && !andid.isEmpty()) {
                gameUrl = gameUrl.replace(v_andid, andid);
            } else {
                gameUrl = gameUrl.replace(v_andid, "null");
            }
        }
        if (gameUrl.contains(k_gaid) && gameUrl.contains(v_gaid)) {
            if (gaid != null && !gaid.isEmpty()) {
                gameUrl = gameUrl.replace(v_gaid, gaid);
            } else {
                gameUrl = gameUrl.replace(v_gaid, "null");
            }
        }
        if (gameUrl.contains(k_fire_adid) && gameUrl.contains(v_fire_adid)) {
            if (fireAdId != null && !fireAdId.isEmpty()) {
                gameUrl = gameUrl.replace(v_fire_adid, fireAdId);
            } else {
                gameUrl = gameUrl.replace(v_fire_adid, "null");
            }
        }
        return gameUrl;
    }

    /**
     * The flag is written before the install event is tracked, so the install event is sent at
     * most once per app data. The launch event is sent on every call. An Application context gets
     * a lifecycle callback that runs onResume on each Activity resume; any other context gets a
     * single onResume call.
     */
    static public void onCreate(Context context, AdjustConfig config)
    {
        Adjust.onCreate(config);

        String eventInstallToken = DGAdUtils.getMetaData(context, k_event_adjust_install);
        String eventLaunchToken = DGAdUtils.getMetaData(context, k_event_adjust_launch);

        adjust_revenue_ad_token = DGAdUtils.getMetaData(context, k_event_revenue_ad);
        adjust_revenue_xad_token = DGAdUtils.getMetaData(context, k_event_revenue_xad);
        adjust_revenue_iap_token = DGAdUtils.getMetaData(context, k_event_revenue_iap);
        adjust_revenue_ad_unity_token = DGAdUtils.getMetaData(context, k_event_revenue_ad_unity);
        v_unity_game_id= DGAdUtils.getMetaData(context, k_unity_game_id);
        // Currency is only overridden when auto revenue logging is on; otherwise _currency stays
        // "USD".
        _autoLogRevenueEnabled = DGAdUtils.getMetaDataBoolean(context, k_autoLogRevenueEnabled, false);
        if(_autoLogRevenueEnabled) {
            UnitySta.setAdRevenueEnabled(true);
            String cur = DGAdUtils.getMetaData(context, k_currency);
            if (!TextUtils.isEmpty(cur)) _currency = cur;
        }

        if (!TextUtils.isEmpty(eventInstallToken)) {
            SharedPreferences sp = context.getSharedPreferences(k_prefercens, Context.MODE_PRIVATE);
            boolean isInit = sp.getBoolean(k_event_adjust_install, false);
            if (!isInit) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean(k_event_adjust_install, true);
                edit.apply();

                AdjustEvent event = new AdjustEvent(eventInstallToken);
                Adjust.trackEvent(event);
            }
        }

        if (!TextUtils.isEmpty(eventLaunchToken)) {
            AdjustEvent event = new AdjustEvent(eventLaunchToken);
            Adjust.trackEvent(event);
        }

        if (context instanceof Application) {
            Application app = (Application)context;
            app.registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    UnityAdjust.onResume(activity);
                }
            });
        } else {
            onResume(context);
        }
        // Runs last so it sees the game id loaded above.
        checkSessionCallback();
    }

    /**
     * Adds the Unity session parameters only when Adjust already has attribution and a game id is
     * set. was_conversion_attributed is sent as "1" or "0".
     */
    static public void checkSessionCallback()
    {
        AdjustAttribution attr = Adjust.getAttribution();
        if(attr != null) {
            if (UnityAdjust.isUnityAdsOn()) {
                Adjust.addSessionCallbackParameter("game_id", UnityAdjust.v_unity_game_id);
                Adjust.addSessionCallbackParameter("was_conversion_attributed", String.valueOf(haveUnityField()));
            }
        }
    }

    /**
     * UserPrefs' daily key keeps this to one event per day. The flag is set only after a
     * successful send, so a missing token is retried on later resumes.
     */
    static public void onResume(@NonNull Context context)
    {
        if (!UserPrefs.getBoolForKeyDaily(k_event_daily_open, false)) {
            String eventToken = DGAdUtils.getMetaData(context, k_event_daily_open);
            if (!TextUtils.isEmpty(eventToken)) {
                AdjustEvent event = new AdjustEvent(eventToken);
                Adjust.trackEvent(event);
                UserPrefs.setBoolForKeyDaily(k_event_daily_open, true);
            } else {
                if (DDJni.isTestOn("DEBUG")) {
                    DGAdUtils.toast("未配置:" + k_event_daily_open);
                }
            }
        }
    }

    /**
     * The same revenue goes to up to three events, each with its own scale. For revenue 2.0 these
     * are 1.0 on the ad token, 2.0 on the xad token and 0.002 on the Unity ad token. Only a
     * missing ad token raises the debug toast.
     */
    static public void onEventAdRevenue(double revenue, String cur)
    {
        if (!TextUtils.isEmpty(adjust_revenue_ad_token)) {
            double value = revenue * 0.5d;
            adjustTrackEventRevenue(adjust_revenue_ad_token, value, cur, null);
        } else {
            if (DDJni.isTestOn("DEBUG")) {
                DGAdUtils.toast("未配置:" + k_event_revenue_ad);
            }
        }

        if (!TextUtils.isEmpty(adjust_revenue_xad_token)) {
            adjustTrackEventRevenue(adjust_revenue_xad_token, revenue, cur, null);
        }

        if(!TextUtils.isEmpty(adjust_revenue_ad_unity_token)) {
            adjustTrackEventRevenue(adjust_revenue_ad_unity_token, revenue*0.001d, cur, null);
        }
    }

    /**
     * The orderID is passed through and is set on the event only when it is not empty.
     */
    static public void onEventIapRevenue(double revenue, String cur, String orderID)
    {
        if (!TextUtils.isEmpty(adjust_revenue_iap_token)) {
            adjustTrackEventRevenue(adjust_revenue_iap_token, revenue, cur, orderID);
        } else {
            if (DDJni.isTestOn("DEBUG")) {
                DGAdUtils.toast("未配置:" + k_event_revenue_iap);
            }
        }
    }

    /**
     * ab_code 0, 1 and 2 map to the o, a and b tokens; any other code leaves the token empty. The
     * last token sent is kept under "abtest_token", so repeating a group sends nothing, while
     * switching groups sends the new group's event.
     */
    static public void onEventABTest(final int ab_code)
    {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                String eventToken = "";
                String[] abTestKeys = {
                        UnityAdjust.k_event_abtest_o,
                        UnityAdjust.k_event_abtest_a,
                        UnityAdjust.k_event_abtest_b,
                };

                if ((abTestKeys.length > ab_code) && (ab_code >= 0)) {
                    eventToken = DGAdUtils.getMetaData(Utils.getContext(), abTestKeys[ab_code]);
                }

                if (!TextUtils.isEmpty(eventToken)) {
                    String preEventToken = UserPrefs.getStringForKey("abtest_token", "");
                    if(!eventToken.equals(preEventToken)) {
                        AdjustEvent event = new AdjustEvent(eventToken);
                        Adjust.trackEvent(event);
                        UserPrefs.setStringForKey("abtest_token", eventToken);
                    } else {
                        if (DDJni.isTestOn("DEBUG")) {
                            DGAdUtils.toast("事件已发送过:" + abTestKeys[ab_code]);
                        }
                    }
                } else {
                    if (DDJni.isTestOn("DEBUG")) {
                        DGAdUtils.toast("未配置:" + ((abTestKeys.length > ab_code) && (ab_code >= 0) ? abTestKeys[ab_code] : "ab_code " + ab_code));
                    }
                }
            }
        });
    }

    /**
     * Returns null for null attribution. Only non-empty fields are written, so an attribution with
     * all fields empty gives "{}".
     */
    static public JSONObject attrToJson(AdjustAttribution attr) {
        if (attr == null) return null;
        JSONObject rst = new JSONObject();
        try {
            if (!TextUtils.isEmpty(attr.trackerToken)) {
                rst.put("tracker_token", attr.trackerToken);
            }

            if (!TextUtils.isEmpty(attr.trackerName)) {
                rst.put("tracker_name", attr.trackerName);
            }

            if (!TextUtils.isEmpty(attr.network)) {
                rst.put("network", attr.network);
            }

            if (!TextUtils.isEmpty(attr.campaign)) {
                rst.put("campaign", attr.campaign);
            }

            if (!TextUtils.isEmpty(attr.adgroup)) {
                rst.put("adgroup", attr.adgroup);
            }

            if (!TextUtils.isEmpty(attr.creative)) {
                rst.put("creative", attr.creative);
            }

            if (!TextUtils.isEmpty(attr.clickLabel)) {
                rst.put("click_label", attr.clickLabel);
            }

            if (!TextUtils.isEmpty(attr.adid)) {
                rst.put("adid", attr.adid);
            }
        } catch (JSONException e) {}
        return rst;
    }

    /**
     * Maps a null adid to "" so callers never get null.
     */
    static public String adjustGetAdid()
    {
        String adid = Adjust.getAdid();
        if (adid != null) return adid;
        return "";
    }

    /**
     * Empty string covers both missing attribution and a missing network.
     */
    static public String adjustGetAttrNetwork()
    {
        AdjustAttribution attr = Adjust.getAttribution();
        if ((attr == null) || (attr.network == null)) return "";
        return attr.network;
    }
    /**
     * Null until onCreate has read the meta-data.
     */
    static public String getGameID()
    {
        return v_unity_game_id;
    }

    static public boolean isUnityAdsOn()
    {
        return !TextUtils.isEmpty(v_unity_game_id);
    }

    // return 1 if have unity field or return 0 be false
    static public int haveUnityField()
    {
        // Matching is case-insensitive substring, so a network such as "Unity Ads" returns 1.
        String network= adjustGetAttrNetwork();
        if(!TextUtils.isEmpty(network)) {
            network= network.toLowerCase();
            if(network.contains("unity")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns "" when there is no attribution or no campaign. Otherwise it extracts the
     * parenthesized id.
     */
    static public String getCampaignID()
    {
        AdjustAttribution attr = Adjust.getAttribution();
        if ((attr != null) && !TextUtils.isEmpty(attr.campaign)) {
            return analysisCampaignID(attr.campaign);
        }
        return "";
    }

    /**
     * Caller guarantees a non-empty string. The method scans back from just before the closing
     * parenthesis to the nearest '(' and then reverses the collected characters. For "Spring
     * (12345)" it collects "54321" and returns "12345". Without a '(' it returns everything before
     * the ')', and a string not ending in ')' gives "".
     */
    static private String analysisCampaignID(String campaignStr) {
        if( campaignStr.charAt(campaignStr.length() -1) != ')')
            return "";

        StringBuilder invertCampaignId= new StringBuilder();
        int end= campaignStr.length() -2;
        for( ; end >= 0; end --) {
            char c= campaignStr.charAt(end);
            if( c == '(')
                break;
            invertCampaignId.append(campaignStr.charAt(end));
        }
        return invertCampaignId.reverse().toString();
    }



    /**
     * Empty attribution is returned as "{}", not null, so callers can always parse the result.
     */
    static public String adjustGetAttribution()
    {
        AdjustAttribution attr = Adjust.getAttribution();
        JSONObject rst = attrToJson(attr);
        if (rst != null) return rst.toString();
        else return "{}";
    }

    static public boolean isOrganic()
    {
        return isOrganic(Adjust.getAttribution());
    }
    /**
     * The "Non-Organic" test switch forces false. Missing attribution, an empty network, "Organic"
     * and "Untrusted Devices" count as organic. Any other network counts as non-organic only when
     * it has a campaign or adgroup.
     */
    static public boolean isOrganic(AdjustAttribution attr)
    {
        if (DDJni.isTestOn("Non-Organic")) {
            return false;
        } else if ((attr == null)
                || TextUtils.isEmpty(attr.network)
                || "Organic".equalsIgnoreCase(attr.network)
                || "Untrusted Devices".equalsIgnoreCase(attr.network)
                ) {
            return true;
        }

        if (!TextUtils.isEmpty(attr.campaign) || !TextUtils.isEmpty(attr.adgroup)) {
            return false;
        }

        return true;
    }

    /**
     * With auto revenue on, each generic event also carries the current UnitySta ad revenue.
     */
    static public void adjustTrackEvent(final String token)
    {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                AdjustEvent event= new AdjustEvent(token);
                if(_autoLogRevenueEnabled) {
                    event.setRevenue(UnitySta.getAdRevenue(), _currency);
                }
                Adjust.trackEvent(event);
            }
        });
    }

    /**
     * Revenue and currency are always set. The Unity parameters repeat the unscaled value passed
     * in here, so they carry whatever scale the caller applied.
     */
    static public void adjustTrackEventRevenue(final String token, final double revenue, final String cur, final String orderId)
    {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                AdjustEvent event= new AdjustEvent(token);
                event.setRevenue(revenue, cur);

                if (!TextUtils.isEmpty(orderId)) {
                    event.setOrderId(orderId);
                }

                if(isUnityAdsOn()) {
                    event.addCallbackParameter("value", String.valueOf(revenue));
                    event.addCallbackParameter("currency", cur);
                    event.addCallbackParameter("game_id", v_unity_game_id);
                    event.addCallbackParameter("was_conversion_attributed", String.valueOf(haveUnityField()));
                }
                Adjust.trackEvent(event);
            }
        });
    }

    /**
     * Strings of length 2 or less, such as "{}", are skipped. Malformed JSON is ignored and the
     * event is still tracked, keeping any parameters added before the failure. Values are read
     * with getString, which fails on keys whose value is not a string.
     */
    static public void adjustTrackEventCallback(final String token, final String callbackParameters)
    {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                AdjustEvent event= new AdjustEvent(token);
                if(_autoLogRevenueEnabled) {
                    event.setRevenue(UnitySta.getAdRevenue(), _currency);
                }

                if ((callbackParameters != null) && callbackParameters.length() > 2) {
                    JSONObject json;
                    try {
                        json = new JSONObject(callbackParameters);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            event.addCallbackParameter(key, json.getString(key));
                        }
                    } catch (JSONException e) {
                    }
                }
                Adjust.trackEvent(event);
            }
        });
    }

    /**
     * 将tracker url里的匹配字段替换成当前的值，并发送请求。
     */
    static public void adjustTrackUrl(final String url, final String tracker, final String campaign_macro, final String adgroup, final String creative)
    {
        // Fills the template and forwards it with an HTTP GET. A failed native link is logged and
        // the request is dropped.
        Utils.run(new Runnable() {
            @Override
            public void run() {
                String trackUrl = translateTrackUrl(url, tracker, campaign_macro, adgroup, creative);
                if (trackUrl != null) { // gaid和andid都不存在时，不发送
                    try {
                        FGHelper.getUserAgent();
                        DiguoSta.forwardHttpGet(trackUrl);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * These three session-parameter wrappers pass calls through Utils.run unchanged.
     */
    public static void addSessionCallbackParameter(final String key, final String value) {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                Adjust.addSessionCallbackParameter(key, value);
            }
        });
    }

    public static void removeSessionCallbackParameter(final String key) {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                Adjust.removeSessionCallbackParameter(key);
            }
        });
    }

    public static void resetSessionCallbackParameters() {
        Utils.run(new Runnable() {

            @Override
            public void run() {
                Adjust.resetSessionCallbackParameters();
            }
        });
    }

}
