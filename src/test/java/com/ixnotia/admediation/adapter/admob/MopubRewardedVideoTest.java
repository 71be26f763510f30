/*
 * Drives the AdMob rewarded-ad adapter MopubRewardedVideo under Robolectric and compares an
 * ordered list of recorded calls against an expected list. Each test builds an ad configuration
 * whose "parameter" extra carries JSON with a platform_ad_unit_id, then loads it through a
 * recording load callback. A successful load hands back a recording MediationRewardedAdCallback,
 * so the show events land in the same list after onSuccess. Load failures, including ones pushed
 * straight into the DGMopub instance, must arrive as fixed AdMob-facing messages.
 */
package com.ixnotia.admediation.adapter.admob;

import static com.ixnotia.admediation.IronSourceInterstitial2Test.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dralerix.diguo.template.Utils;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.ixnotia.admediation.DGMopub;
import com.ixnotia.admediation.Listeners;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MopubRewardedVideoTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared journal: the load callback appends its own names and the callback returned on success
     * appends the show events, so one list holds the whole ordered story.
     */
    private final List<Object> calls = new ArrayList<>();
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback =
            new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                @Override
                public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                    calls.add("onSuccess");
                    return Listeners.recording(MediationRewardedAdCallback.class, calls);
                }

                @Override
                public void onFailure(String error) {
                    // The message is kept after a fixed prefix so the expected list checks the
                    // exact failure text.
                    calls.add("onFailure " + error);
                }
            };

    /**
     * Sets the current activity before loading and passes the raw string, null included, as the
     * "parameter" extra that the adapter reads.
     */
    private MopubRewardedVideo load(String parameter) {
        Utils.setActivity(activity);
        Bundle params = new Bundle();
        params.putString("parameter", parameter);
        MopubRewardedVideo ad = new MopubRewardedVideo();
        ad.loadRewardedAd(new MediationRewardedAdConfiguration(activity, params), loadCallback);
        return ad;
    }

    @Test
    public void admobLoadsAndShowsMoPubRewardedVideo() throws Exception {
        // INTERNET is granted before the load, and the load result arrives asynchronously, so the
        // test waits for the first recorded call before showing the ad.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MopubRewardedVideo ad = load("{\"platform_ad_unit_id\":\"adm_flow\"}");
        await(() -> !calls.isEmpty());
        ad.showAd(activity);
        // Idling the main looper runs the posted show work, so the full sequence, including the
        // default reward item, is recorded before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onSuccess", "onAdOpened", "onVideoStart", "onVideoComplete",
                "onUserEarnedReward", RewardItem.DEFAULT_REWARD, "onAdClosed"), calls);
    }

    @Test
    public void invalidParameterAndLoadFailuresGiveAdmobMessages() throws Exception {
        // Null, empty, non-JSON input and a JSON object lacking platform_ad_unit_id each give the
        // same invalid adConfiguration message.
        load(null);
        load("");
        load("not json");
        load("{}");
        // MoPub is initialized, and the looper idled, before the loads that carry a unit id.
        DGMopub.initSdk(activity, "adm_init", null);
        shadowOf(Looper.getMainLooper()).idle();
        // failures that the stand-in never gives arrive as MoPub would report them
        load("{\"platform_ad_unit_id\":\"adm_nf\"}");
        DGMopub.getInstance().onRewardedVideoLoadFailure("adm_nf", MoPubErrorCode.NO_FILL);
        load("{\"platform_ad_unit_id\":\"adm_sv\"}");
        DGMopub.getInstance().onRewardedVideoLoadFailure("adm_sv", MoPubErrorCode.SERVER_ERROR);
        load("{\"platform_ad_unit_id\":\"adm_to\"}");
        DGMopub.getInstance().onRewardedVideoLoadFailure("adm_to", MoPubErrorCode.NETWORK_TIMEOUT);
        // No failure is injected for this unit; its Internal Error message comes through the
        // adapter's own load path, and the wait for eight calls covers it.
        load("{\"platform_ad_unit_id\":\"adm_off\"}");
        await(() -> calls.size() == 8);
        // Injected codes map in order: NO_FILL to No Fill., SERVER_ERROR to Invalid Request.,
        // NETWORK_TIMEOUT to Network error.
        assertEquals(List.of("onFailure invalid adConfiguration", "onFailure invalid adConfiguration",
                "onFailure invalid adConfiguration", "onFailure invalid adConfiguration", "onFailure No Fill.",
                "onFailure Invalid Request.", "onFailure Network error.", "onFailure Internal Error."), calls);

        // getVersionInfo needs no load; 6, 5, 5 are read as major, minor and micro.
        VersionInfo version = new MopubRewardedVideo().getVersionInfo();
        assertEquals(List.of(6, 5, 5),
                List.of(version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion()));
    }
}
