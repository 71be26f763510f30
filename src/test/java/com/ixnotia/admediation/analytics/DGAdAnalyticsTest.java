/*
 * Exercises the DGAdAnalytics singleton's counters and reads them back from the JSON that
 * collectData returns. Requests are counted per placement; SDK requests, fills, impressions and
 * clicks are counted per placement and platform. collectData(true) empties the store, which the
 * tests use both to reset state held by the singleton and to check the snapshot's size. The tests
 * also pin the one-second repeat filter on clicks and impressions, and the switch that turns
 * counting off.
 */
package com.ixnotia.admediation.analytics;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DGAdAnalyticsTest {
    /**
     * One instance serves every test, so counters left by one test would leak into the next
     * without the reset below.
     */
    private final DGAdAnalytics a = DGAdAnalytics.getInstance();

    @Before
    public void reset() {
        // Emptying the store and re-enabling counting start each test from an empty snapshot with
        // analysis on, whatever an earlier test switched off.
        a.collectData(true);
        a.setAllowAnalysis(true);
    }

    @Test
    public void countersReachTheSnapshot() throws Exception {
        a.onPlacementRequest("home");
        a.onPlacementSDKRequest("home", "mopub");
        a.onPlacementFilled("home", "mopub");
        a.onPlacementImpression("home", "mopub");
        a.onPlacementClick("home", "mopub");
        // False reads the snapshot without clearing it; requests sit under placements, the other
        // counters under platforms, keyed by placement and then platform.
        JSONObject data = a.collectData(false);
        assertEquals(1, data.getJSONObject("placements").getJSONObject("home").getInt("requests"));
        JSONObject p = data.getJSONObject("platforms").getJSONObject("home").getJSONObject("mopub");
        assertEquals(1, p.getInt("sdk_requests"));
        assertEquals(1, p.getInt("filled_requests"));
        assertEquals(1, p.getInt("impressions"));
        assertEquals(1, p.getInt("clicks"));
    }

    @Test
    public void repeatsWithinASecondOnOnePlacementAreDropped() throws Exception {
        a.onPlacementClick("home", "mopub");
        // A second click on home within the second is dropped even for another platform, so
        // ironsource gets no entry; level is a separate placement and counts.
        a.onPlacementClick("home", "ironsource");
        a.onPlacementImpression("home", "mopub");
        a.onPlacementImpression("home", "mopub");
        a.onPlacementClick("level", "mopub");
        JSONObject platforms = a.collectData(false).getJSONObject("platforms");
        assertFalse(platforms.getJSONObject("home").has("ironsource"));
        assertEquals(1, platforms.getJSONObject("home").getJSONObject("mopub").getInt("clicks"));
        assertEquals(1, platforms.getJSONObject("home").getJSONObject("mopub").getInt("impressions"));
        assertEquals(1, platforms.getJSONObject("level").getJSONObject("mopub").getInt("clicks"));

        // Waiting past the one-second window lets a click on home count again.
        Thread.sleep(1100);
        a.onPlacementClick("home", "ironsource");
        assertEquals(1, a.collectData(false).getJSONObject("platforms").getJSONObject("home")
                .getJSONObject("ironsource").getInt("clicks"));
    }

    @Test
    public void disallowedCountsNothingAndCleanEmpties() throws Exception {
        a.onPlacementClick("home", "mopub");
        a.onPlacementRequest("home");
        // Two top-level keys, placements and platforms, are returned, and clearing leaves an empty
        // object.
        assertEquals(2, a.collectData(true).length());
        assertEquals("{}", a.collectData(false).toString());
        // clean also resets the repeat filter
        a.onPlacementClick("home", "mopub");
        assertEquals(1, a.collectData(true).length());

        // With analysis off, none of the five event kinds is recorded.
        a.setAllowAnalysis(false);
        a.onPlacementRequest("home");
        a.onPlacementSDKRequest("home", "mopub");
        a.onPlacementFilled("home", "mopub");
        a.onPlacementImpression("home", "mopub");
        a.onPlacementClick("home", "mopub");
        assertEquals("{}", a.collectData(false).toString());
    }
}
