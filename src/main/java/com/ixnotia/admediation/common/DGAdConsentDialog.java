/*
 * Shows a one-button consent dialog over an Activity and reports the result through a Listener.
 * The privacy-policy phrase inside the dialog text is made into a clickable link that reports
 * UrlType.Privacy. The dialog is built and shown only when three things hold: the context is an
 * Activity, the text view holds a plain String, and that String contains the policy phrase. In any
 * other case the method returns early and shows nothing.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.base.R;

public class DGAdConsentDialog {

    /**
     * A null listener is allowed, since both callbacks check for null before they are called.
     */
    static public void showConsent(Context context, final Listener listener) {
        if (!(context instanceof Activity)) {
            DGAdSetting.recordException("context is not instanceof Activity");
            return;
        }

        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.consent_dialog);
        View layout = activity.getLayoutInflater().inflate(R.layout.consent, null);

        // Hides the navigation bar while this inflated layout is visible.
        int visibility = layout.getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layout.setSystemUiVisibility(visibility);

        final TextView contentTextView = layout.findViewById(R.id.content_text);
        String pp = context.getString(R.string.consent_pp);
        {
            CharSequence c = contentTextView.getText();
            // A styled CharSequence (for example one that already has spans) counts as an error
            // here. It is recorded and no dialog is shown.
            if (!(c instanceof String)) {
                String text = (c != null) ? c.toString() : "null";
                DGAdSetting.recordException(text);
                return;
            }

            int i = ((String) contentTextView.getText()).indexOf(pp);
            // 没有pp
            if (-1 == i) {
                // Returning here also skips building the dialog, so text without the phrase means
                // no consent prompt at all.
                return;
            }

            SpannableString str = new SpannableString(contentTextView.getText());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != listener) {
                        listener.onClickUrl(UrlType.Privacy);
                    }
                    view.invalidate();
                }
            };
            // Only the first occurrence of the phrase is linked. For example, a phrase of length
            // 14 found at index 20 gets a span over 20 to 34.
            str.setSpan(clickableSpan, i, i + pp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextView.setText(str);
        }

        builder.setView(layout).setPositiveButton(R.string.consent_bt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (null != listener) {
                    // The button is the only consent path, so consent is always reported as true.
                    listener.onDismissWithConsent(true);
                }

                dialogInterface.dismiss();
            }
        });

        Dialog dialog = builder.create();
        // Non-cancelable means back presses and outside taps cannot close the dialog, so the
        // button is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    public enum UrlType {
        Privacy,
    }

    public interface Listener {
        void onClickUrl(UrlType t);

        void onDismissWithConsent(boolean consent);
    }
}
