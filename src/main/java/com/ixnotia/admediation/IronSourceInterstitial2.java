/*
 * Adapts an IronSource demand-only interstitial, addressed by an instance id, to the mediation
 * layer's interstitial contract. Setup is delegated to DGIronSource: loadInterstitial applies GDPR
 * consent, validates the extras, initialises interstitials once, then registers this object as the
 * listener for its instance id on the shared DGIronSource instance and starts the load. Readiness
 * and showing go straight to IronSource by instance id. Each SDK callback first drops events whose
 * id is not this object's, then forwards load, show, click and close outcomes to the mediation
 * listener.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.Map;

/**
 * An interstitial backed by IronSource's demand-only interstitial API.
 */
public class IronSourceInterstitial2 extends DGAdInterstitialCustomEvent implements ISDemandOnlyInterstitialListener {
    private String mInstanceId = null;

    @Override
    public String sdkPlacementId(Map<String, Object> mLoadConfig) {
        // The id read from the config is cached on first use; once set here or by a load, later
        // calls return it without reading the map.
        if(mInstanceId == null || mInstanceId.isEmpty()) {
            mInstanceId = DGIronSource.getInstanceId(mLoadConfig);
        }
        return mInstanceId;
    }

    @Override
    public void loadInterstitial(Context context, DGAdInterstitialCustomEventListener customEventListener, Map<String, Object> extras) {
        setAdListener(customEventListener);

        // Consent is applied on every load and before validation, so it is set even when the load
        // then fails.
        DGIronSource.initGDPRConsent();
        // A null context or invalid extras end the load here with ADAPTER_CONFIGURATION_ERROR,
        // before any listener is registered.
        if ((context == null) || !DGIronSource.validateInterstitial(extras) ) {
            getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mInstanceId = DGIronSource.getInstanceId(extras);

        // Interstitial init runs only while DGIronSource reports it undone; the context is cast to
        // Activity for it, so that first load needs an Activity.
        if(!DGIronSource.isInterstitialInited()) {
            String appKey = DGIronSource.getAppKey(extras);
            DGIronSource.initInterstitial((Activity) context, appKey);
        }

        // Registration comes before the load so the ready or failed callback for this instance id
        // reaches this object.
        DGIronSource.getInstance().setInterstitialListener(mInstanceId, this);
        DGIronSource.getInstance().loadInterstitial(mInstanceId);
    }

    @Override
    public boolean isReady() {
        // Both a stored id and the SDK's own ready flag are needed; an id alone does not mean an
        // ad is loaded.
        return (mInstanceId != null && IronSource.isISDemandOnlyInterstitialReady(mInstanceId));
    }

    @Override
    public void showInterstitial() {
        if (isReady()) {
            // The listener is registered again for this id just before showing, so open, click and
            // close callbacks reach this object.
            DGIronSource.getInstance().setInterstitialListener(mInstanceId, this);
            IronSource.showISDemandOnlyInterstitial(mInstanceId);
        } else {
            if(mInstanceId == null) {
                DGAdLog.e("IronSource mInstanceId is null!");
            } else {
                DGAdLog.e("IronSource interstitial2(%s) is not Ready!", mInstanceId);
            }

            if (getAdListener() != null) {
                // A show without a ready ad is reported as a dismissal, after logging which of the
                // two causes applied.
                getAdListener().onInterstitialDismissed();
            }
        }
    }

    @Override
    public void onInvalidate() {
        // Only unregisters; the instance id is kept, so sdkPlacementId still returns it.
        DGIronSource.getInstance().removeInterstitialListener(mInstanceId, this);
    }

    //The method is called once the Interstitial is ready to be shown.
    //You can now call the show method.
    @Override
    public void onInterstitialAdReady(String instanceId) {
        // This id guard, repeated in every callback, ignores events for other instance ids.
        if(!instanceId.equals(mInstanceId)) {
            return;
        }

        if(getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    //This method is invoked when an Interstitial ad failed to load.
    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        if(!instanceId.equals(mInstanceId)) {
            return;
        }
        if(getAdListener() != null) {
            // The SDK error code is converted through ConvertError.fromIronSource before it is
            // reported.
            getAdListener().onInterstitialFailed(ConvertError.fromIronSource(ironSourceError.getErrorCode()));
        }
    }

    //This method will be invoked when the Interstitial window has opened.
    @Override
    public void onInterstitialAdOpened(String instanceId) {
        if(!instanceId.equals(mInstanceId)) {
            return;
        }

        if(getAdListener() != null) {
            getAdListener().onInterstitialShown();
        }
    }

    //This method will be invoked when the Interstitial window is about to close.
    @Override
    public void onInterstitialAdClosed(String instanceId) {
        if(!instanceId.equals(mInstanceId)) {
            return;
        }
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    //Invoked when the interstitial failed to show; reported as dismissed.
    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        if(!instanceId.equals(mInstanceId)) {
            return;
        }
        if(getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    //Invoked when the end user clicked on the interstitial ad.
    @Override
    public void onInterstitialAdClicked(String instanceId) {
        if(!instanceId.equals(mInstanceId)) {
            return;
        }
        if(getAdListener() != null) {
            getAdListener().onInterstitialClicked();
        }
    }

    @Override
    public boolean isSingleton() {
        // Returns true unconditionally for this adapter.
        return true;
    }

}
