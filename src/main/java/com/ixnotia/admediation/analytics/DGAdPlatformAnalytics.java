/*
 * Holds one platform's click, impression, SDK request and fill counters for a placement and
 * converts them to and from JSON under the keys "clicks", "impressions", "sdk_requests" and
 * "filled_requests". DGAdAnalytics creates one per placement and platform pair, increments it
 * through the setters and writes it with toJson only when containData is true.
 */
package com.ixnotia.admediation.analytics;

import com.ixnotia.admediation.common.DGAdLog;

import org.json.JSONException;
import org.json.JSONObject;

// Per platform click and impression data.
public class DGAdPlatformAnalytics {

    // Members
    private int mClicks = 0;
    private int mImpressions = 0;
    private int mSdk_requests = 0;

    private int mFilled_requests = 0;

    public DGAdPlatformAnalytics() {}

    public int getClicks() {
        return mClicks;
    }

    public void setClicks(int clicks) {
        mClicks = clicks;
    }

    public int getImpressions() {
        return mImpressions;
    }

    public void setImpressions(int impressions) {
        mImpressions = impressions;
    }

    public int getSdkRequests() {
        return mSdk_requests;
    }

    public void setSdkRequests(int sdk_requests) {
        mSdk_requests = sdk_requests;
    }

    public int getFilledRequests() {
        return mFilled_requests;
    }

    public void setFilledRequests(int filled_requests) {
        mFilled_requests = filled_requests;
    }

    // Static

    public static DGAdPlatformAnalytics fromJson(JSONObject data) {

        // Make sure to handle null data.
        if (data == null)
            return null;

        DGAdPlatformAnalytics analytics = new DGAdPlatformAnalytics();

        // One try covers all four reads, so a bad value stops the rest: a non-integer
        // "impressions" leaves sdk_requests and filled_requests at 0 even when they are present.
        try {
            if (!data.isNull("clicks")) {
                analytics.setClicks(data.getInt("clicks") );
            }

            if (!data.isNull("impressions")) {
                analytics.setImpressions(data.getInt("impressions") );
            }

            if (!data.isNull("sdk_requests")) {
                analytics.setSdkRequests(data.getInt("sdk_requests") );
            }

            if (!data.isNull("filled_requests")) {
                analytics.setFilledRequests(data.getInt("filled_requests") );
            }
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
        }

        return analytics;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();

        // All four keys are always written, zeros included; callers filter with containData
        // beforehand.
        try {
            data.put("clicks", mClicks);
            data.put("impressions", mImpressions);
            data.put("sdk_requests", mSdk_requests);
            data.put("filled_requests", mFilled_requests);
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
        }

        return data;
    }

    /**
     * True if any one counter is positive; with every counter at 0 the platform is left out of
     * collected data.
     */
    public Boolean containData() {
        return mClicks > 0 || mImpressions > 0 || mFilled_requests > 0 || mSdk_requests > 0;
    }
}
