/*
 * Holds one placement's request count and converts it to and from JSON under the key "requests".
 */
package com.ixnotia.admediation.analytics;

import com.ixnotia.admediation.common.DGAdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DGAdPlacementAnalytics {

    // There is only requests for placement
    // other data such as clicks are recorded by platform
    private int mRequests = 0;

    public int getRequests() {
        return mRequests;
    }

    public void setRequests(int requests) {
        mRequests = requests;
    }

    // Static

    public static DGAdPlacementAnalytics fromJson(JSONObject data) {
        // Make sure to handle null data.
        if (data == null)
            return null;

        DGAdPlacementAnalytics analytics = new DGAdPlacementAnalytics();

        // A missing or JSON-null "requests" leaves the count at 0; a value that is not an integer
        // is logged and also leaves 0.
        if (!data.isNull("requests")) {
            try {
                analytics.setRequests(data.getInt("requests"));
            } catch (JSONException e) {
                DGAdLog.e(e.toString());
            }
        }

        return analytics;
    }

    public JSONObject toJson() {

        JSONObject data = new JSONObject();

        try {
            data.put("requests", mRequests);
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
        }

        return data;
    }

    /**
     * True only for a positive count; DGAdAnalytics.collectData uses this to leave placements with
     * no requests out.
     */
    public Boolean containData() {
        return mRequests > 0;
    }
}
