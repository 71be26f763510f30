/*
 * Keeps in-memory ad counters as a lazily created singleton: a request count per placement, and
 * per placement and platform the clicks, impressions, SDK requests and fills. Each on* recorder
 * does nothing unless mAllowAnalysis is true and its names are non-null. Clicks and impressions
 * also pass a per-placement time filter that drops repeats within one second. collectData turns
 * the counters that are non-zero into nested JSON and can reset all state afterwards. readFromDisk
 * and saveToDisk have empty bodies, so the counters are not stored between runs.
 */
package com.ixnotia.admediation.analytics;

import com.ixnotia.admediation.common.DGAdLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DGAdAnalytics {

    // Constants
    private static final String sKeyAnalytics = "YOUR_ANALYTICS_KEY";
    /**
     * Duplicate window in milliseconds used by isValid.
     */
    private static final long sThresholdMills = 1000;

    // Static
    private static DGAdAnalytics sInstance = null;

    // Members
    private boolean mAllowAnalysis = false;
    /**
     * Placement name mapped to its request counter.
     */
    private HashMap<String, DGAdPlacementAnalytics> mAllPlacements = new HashMap<>();
    /**
     * Placement name mapped to a map of platform name to that platform's counters.
     */
    private HashMap<String, HashMap<String, DGAdPlatformAnalytics>> mAllPlatforms = new HashMap<>();
    /**
     * Placement name mapped to the last accepted click time in milliseconds; the key has no
     * platform, so a click on another platform of the same placement inside the window is also
     * dropped.
     */
    private HashMap<String, Long> mClickFilter = new HashMap<>();
    private HashMap<String, Long> mImpressionFilter = new HashMap<>();

    /**
     * Creates the instance on first call; the method is synchronized so that one instance is
     * created.
     */
    public static synchronized DGAdAnalytics getInstance() {
        if (sInstance == null) {
            sInstance =  new DGAdAnalytics();
        }
        return sInstance;
    }

    public boolean isAllowAnalysis() {
        return mAllowAnalysis;
    }

    public void setAllowAnalysis(boolean allowAnalysis) {
        mAllowAnalysis = allowAnalysis;
    }

    /**
     * Returns {"platforms":{placement:{platform:{...}}},"placements":{placement:{"requests":n}}};
     * entries with no data and empty sections are left out, so with no recorded events the result
     * is {}.
     */
    public JSONObject collectData(boolean clean) {

        // Platform events.
        JSONObject allPlatforms = new JSONObject();
        Iterator<String> platformsKey = mAllPlatforms.keySet().iterator();
        while (platformsKey.hasNext()) {
            String placementKey = platformsKey.next();

            // Extract platform events associated with the given placement.
            HashMap<String, DGAdPlatformAnalytics> platforms = mAllPlatforms.get(placementKey);
            // Skips placements whose platform map is empty.
            if (platforms.isEmpty()) {
                continue;
            }

            try {
                // Construct platform events for a placement.
                JSONObject platformsPerPlacement = new JSONObject();

                // Construct events for each platform.
                Iterator<String> itr = platforms.keySet().iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    DGAdPlatformAnalytics dgAdPlatformAnalytics = platforms.get(key);
                    // Only platforms with at least one non-zero counter are written.
                    if (dgAdPlatformAnalytics.containData()) {
                        platformsPerPlacement.put(key, dgAdPlatformAnalytics.toJson());
                    }
                }

                // Apply.
                if (platformsPerPlacement.length() > 0) {
                    allPlatforms.put(placementKey, platformsPerPlacement);
                }
            } catch (JSONException e) {
                DGAdLog.e(e.getMessage());
            }
        }

        // Placement events.
        JSONObject allPlacements = new JSONObject();
        Iterator<String> itr = mAllPlacements.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            DGAdPlacementAnalytics placement = mAllPlacements.get(key);
            if (placement.containData()) {
                try {
                    // Construct events for each placement.
                    allPlacements.put(key, placement.toJson());
                } catch (JSONException e) {
                    DGAdLog.e(e.getMessage());
                }
            }
        }

        JSONObject data = new JSONObject();
        try {
            if (allPlatforms.length() > 0) {
                data.put("platforms", allPlatforms);
            }

            if (allPlacements.length() > 0) {
                data.put("placements", allPlacements);
            }
        } catch (JSONException e) {
            DGAdLog.e(e.getMessage());
        }

        // Clean data after collection.
        if (clean) {
            clean();
        }

        return data;
    }

    /**
     * Requests have no duplicate filter; each call adds one.
     */
    public void onPlacementRequest(String placement) {
        // Request adds.
        if (mAllowAnalysis && placement != null) {
            DGAdPlacementAnalytics placementAnalytics = getPlacementData(placement);
            placementAnalytics.setRequests(placementAnalytics.getRequests() + 1);
        }
    }

    public void onPlacementClick(String placement, String platform) {
        // Clicks reported again within sThresholdMills for the same placement are ignored.
        if (!mAllowAnalysis || placement == null || platform == null || !isValid(placement, mClickFilter))
            return;

        DGAdPlatformAnalytics dgAdPlatformAnalytics = getPlatformData(placement, platform);
        dgAdPlatformAnalytics.setClicks(dgAdPlatformAnalytics.getClicks() + 1);
    }

    public void onPlacementSDKRequest(String placement, String platform) {
        // Request SDK.
        if (mAllowAnalysis && placement != null && platform != null) {
            DGAdPlatformAnalytics dgAdPlatformAnalytics = getPlatformData(placement, platform);
            dgAdPlatformAnalytics.setSdkRequests(dgAdPlatformAnalytics.getSdkRequests() + 1);
        }
    }

    public void onPlacementFilled(String placement, String platform) {
        // Fill Request.
        if (mAllowAnalysis && placement != null && platform != null) {
            DGAdPlatformAnalytics dgAdPlatformAnalytics = getPlatformData(placement, platform);
            dgAdPlatformAnalytics.setFilledRequests(dgAdPlatformAnalytics.getFilledRequests() + 1);
        }
    }

    public void onPlacementImpression(String placement, String platform) {
        // Impressions.
        if (!mAllowAnalysis || placement == null || platform == null || !isValid(placement, mImpressionFilter))
            return;

        DGAdPlatformAnalytics dgAdPlatformAnalytics = getPlatformData(placement, platform);
        dgAdPlatformAnalytics.setImpressions(dgAdPlatformAnalytics.getImpressions() + 1);
    }

    public void readFromDisk() {
        // Nothing to read.
    }

    public void saveToDisk() {
        // Nothing to save.
    }

    // Helpers

    void clean() {

        mAllPlacements.clear();
        mAllPlatforms.clear();
        mClickFilter.clear();
        mImpressionFilter.clear();

        saveToDisk();
    }

    /**
     * Get-or-create, so callers can increment the counter without a null check.
     */
    DGAdPlacementAnalytics getPlacementData(String placement) {
        DGAdPlacementAnalytics placementAnalytics = mAllPlacements.get(placement);
        if (placementAnalytics == null) {
            // Create a new item for the given placement, if one isn't there
            // already.
            placementAnalytics = new DGAdPlacementAnalytics();
            mAllPlacements.put(placement, placementAnalytics);
        }

        return placementAnalytics;
    }

    /**
     * Get-or-create for the per-placement platform map, which is stored before it is returned.
     */
    HashMap<String, DGAdPlatformAnalytics> getPlatformData(String placement) {
        HashMap<String, DGAdPlatformAnalytics> placementPlatforms = mAllPlatforms.get(placement);
        if (placementPlatforms == null) {
            placementPlatforms = new HashMap<String, DGAdPlatformAnalytics>();
            mAllPlatforms.put(placement, placementPlatforms);
        }

        return placementPlatforms;
    }

    /**
     * Creates both the placement map and the platform entry when missing, so counters start at
     * zero.
     */
    DGAdPlatformAnalytics getPlatformData(String placement, String platform) {

        HashMap<String, DGAdPlatformAnalytics> placementPlatforms = getPlatformData(placement);

        DGAdPlatformAnalytics dgAdPlatformAnalytics = placementPlatforms.get(platform);
        if (dgAdPlatformAnalytics == null) {
            // Create a new item for the given platform, if one isn't there
            // already.
            dgAdPlatformAnalytics = new DGAdPlatformAnalytics();
            placementPlatforms.put(platform, dgAdPlatformAnalytics);
        }

        return dgAdPlatformAnalytics;
    }

    // Returns false if the same key was accepted less than sThresholdMills ago.
    boolean isValid(String key, HashMap<String, Long> filter) {

        // Check if this is a valid click or impression.
        Long prevClickTime = filter.get(key);
        long clickTime = System.currentTimeMillis();
        if (prevClickTime != null && (clickTime - prevClickTime <= sThresholdMills)) {
            return false;
        }
        filter.put(key, clickTime);

        return true;
    }
}
