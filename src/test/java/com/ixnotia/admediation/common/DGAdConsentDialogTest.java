/*
 * Checks DGAdConsentDialog.showConsent on an Activity and on a plain context. On an Activity it
 * shows an AlertDialog with one clickable privacy-policy span and a positive button, and it
 * forwards the link click and the accept click to the Listener. A back press does not dismiss it,
 * so consent comes only through the button. Given a context that is not an Activity, it shows
 * nothing, calls no listener method and logs an error under DGAdLog.TAG.
 */
package com.ixnotia.admediation.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixnotia.admediation.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGAdConsentDialogTest {

    /**
     * Both listener callbacks append here, so the assertions check order as well as content.
     */
    private final List<String> calls = new ArrayList<>();
    private final DGAdConsentDialog.Listener listener = new DGAdConsentDialog.Listener() {
        @Override public void onClickUrl(DGAdConsentDialog.UrlType t) { calls.add("url " + t); }
        @Override public void onDismissWithConsent(boolean c) { calls.add("consent " + c); }
    };

    @Test
    public void privacyLinkAndAcceptReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DGAdConsentDialog.showConsent(activity, listener);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());

        TextView content = d.findViewById(R.id.content_text);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one span is expected, covering precisely the consent_pp string; its click must
        // report the Privacy url type.
        assertEquals(1, spans.length);
        String pp = activity.getString(R.string.consent_pp);
        assertEquals(pp, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(content);
        assertEquals(List.of("url Privacy"), calls);

        assertEquals(activity.getString(R.string.consent_bt),
                d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Back is ignored, and the dialog stays showing.
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("url Privacy", "consent true"), calls);
        assertFalse(d.isShowing());
    }

    @Test
    public void nonActivityContextShowsNothingAndIsRecorded() {
        DGAdConsentDialog.showConsent(RuntimeEnvironment.getApplication(), listener);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.isEmpty());
        // The first log under the tag must be this error.
        ShadowLog.LogItem log = ShadowLog.getLogsForTag(DGAdLog.TAG).get(0);
        assertEquals(android.util.Log.ERROR, log.type);
        assertEquals("context is not instanceof Activity", log.msg);
    }
}
