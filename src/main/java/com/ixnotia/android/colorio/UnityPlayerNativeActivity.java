package com.ixnotia.android.colorio;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.dralerix.diguo.template.Utils;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdUtils;
import com.zenbevio.diguo.UnityAdjust;
import com.zenbevio.diguo.UnitySta;

/**
 * The launch activity. The Unity player is the engine and is not part of this library, so there is
 * no player view: the activity sets the library's parts going, resumes and pauses Adjust's sessions,
 * and hands its lifecycle on to the ad networks through DGAdLifecycleManager.
 */
public class UnityPlayerNativeActivity extends Activity {
    /**
     * These are the manifest meta-data keys read for Adjust's app token and environment.
     */
    public static final String k_app_token = "com.diguo.adjust.app_token";
    public static final String k_environment = "com.diguo.adjust.environment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is set first, so everything below that uses Utils.getContext() already sees
        // it.
        Utils.setActivity(this);
        UnitySta.onAppOpen();
        // Both values are read as strings. A missing key gives null.
        AdjustConfig config = new AdjustConfig(this, DGAdUtils.getMetaData(this, k_app_token),
                DGAdUtils.getMetaData(this, k_environment));
        // Adjust is started with the application, not the activity.
        UnityAdjust.onCreate(getApplication(), config);
        DGAdLifecycleManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DGAdLifecycleManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DGAdLifecycleManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, super runs first, then Adjust, then the ad listeners. Pause and stop run the
        // reverse order, so listeners are told while the activity is still in its earlier state.
        Adjust.onResume();
        DGAdLifecycleManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        DGAdLifecycleManager.getInstance().onPause(this);
        Adjust.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // As in onPause, listeners are told before super runs.
        DGAdLifecycleManager.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DGAdLifecycleManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when no ad listener consumed the press.
        if (!DGAdLifecycleManager.getInstance().onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
