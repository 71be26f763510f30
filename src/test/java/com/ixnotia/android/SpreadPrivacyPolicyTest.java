/*
 * Checks SpreadPrivacyPolicy.showPrivacyPolicy. The dialog loads the bundled privacy_policy.html
 * asset in a WebView, keeps followed links inside it, matches the activity's width and shows the
 * privacy_policy title. While it is up the activity is not full-screen. Closing it by its button
 * or by back sets the hide-navigation and full-screen flags again.
 */
package com.ixnotia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralerix.diguo.template.Utils;
import com.puzzle.merge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpreadPrivacyPolicyTest {
    /**
     * Both flags must be set for full-screen to count; with only one set, the masked value differs
     * from FULL and the check fails.
     */
    private static final int FULL = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    private Activity activity;

    /**
     * Makes a fresh activity current and idles the main looper before reading the latest dialog.
     */
    private Dialog show() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.setActivity(activity);
        SpreadPrivacyPolicy.showPrivacyPolicy(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private boolean fullScreen() {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & FULL) == FULL;
    }

    @Test
    public void showsTheManifestPageAndCloseRestoresFullScreen() {
        Dialog d = show();
        assertTrue(d.isShowing());
        WebView web = d.findViewById(R.id.ppWebView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
        // A followed link stays in the dialog's WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/terms"));
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getWindow().getDecorView().getWidth(), d.getWindow().getDecorView().getWidth());
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) d.findViewById(R.id.pp_title_textview)).getText().toString());
        assertFalse(fullScreen());

        d.findViewById(R.id.pp_close_button).performClick();
        assertFalse(d.isShowing());
        assertTrue(fullScreen());
    }

    @Test
    public void backRestoresFullScreen() {
        Dialog d = show();
        d.onBackPressed();
        assertFalse(d.isShowing());
        assertTrue(fullScreen());
    }
}
