/*
 * Opens a full dialog that loads a privacy-policy page into a WebView. The page URL is read from
 * the manifest meta-data key PrivacyPolicy_URL. Every way the dialog closes or hides (close
 * button, back press, dismiss, hidePP) first asks UISupport to hide the system UI again.
 * showPrivacyPolicy is the single-call entry point: it builds a new instance and shows it.
 */
package com.ixnotia.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.puzzle.merge.R;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tinypiece.android.common.support.UISupport;

public class SpreadPrivacyPolicy  extends Dialog{
    protected WebView ppWebView;
    /**
     * Kept so onCreate can read manifest meta-data after construction.
     */
    protected Context context;

    protected final static String PrivacyPolicy_URL_META_DATA_KEY = "PrivacyPolicy_URL";

    private Window window= null;

    public SpreadPrivacyPolicy(Context context) {
        super(context, R.style.spread_dialog);
        this.context= context;
    }
    /**
     * Runs when the dialog is first shown. Views are looked up only after setContentView, so any
     * code that uses them has to come after that call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_privacy_policy);
        // Cancelable, so the back key closes the dialog through onBackPressed.
        this.setCancelable(true);

        Button btn= this.findViewById(R.id.pp_close_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpreadPrivacyPolicy.this.dismiss();
            }
        });
        TextView tv= this.findViewById(R.id.pp_title_textview);
        tv.setText(R.string.privacy_policy);

        ppWebView = this.findViewById(R.id.ppWebView);

        // The URL comes from manifest meta-data and is loaded as given.
        String ppUrl = DGAdUtils.getMetaData(context, PrivacyPolicy_URL_META_DATA_KEY);

        ppWebView.loadUrl(ppUrl);
        ppWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link inside the same WebView and returns true, so links do not open an
                // outside browser.
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    public void onBackPressed() {
        UISupport.getInstance().hideSystemUI();
        super.onBackPressed();
    }

    /**
     * Also reached from the close button, so each close path restores hidden system UI before the
     * dialog goes away.
     */
    public void dismiss() {
        UISupport.getInstance().hideSystemUI();
        super.dismiss();
    }

    public void showPP() {
        window = this.getWindow();
        this.show();
    }

    /**
     * hide keeps the dialog instance alive, so showPP can bring it back without building a new
     * one.
     */
    public void hidePP() {
        UISupport.getInstance().hideSystemUI();
        this.hide();
    }

    public static void showPrivacyPolicy(Context context) {
        SpreadPrivacyPolicy sp= new SpreadPrivacyPolicy(context);
        sp.showPP();
    }
}
