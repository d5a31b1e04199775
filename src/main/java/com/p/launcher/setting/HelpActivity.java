/*
 * Shows one of several bundled HTML pages in a WebView, with the page chosen by an intent extra.
 * The WebViewClient shows a spinner dialog while a page loads in the default cache mode. If a load
 * fails, it switches to the cache-first mode and loads the page once more. Back steps through the
 * page history before leaving, and the pause and resume calls report the session to the analytics
 * agent.
 */
package com.p.launcher.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrovan.plauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class HelpActivity extends BaseCompatActivity {

    WebView mWebView = null;
    private ProgressDialog mProgressDialog;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // After the cache fallback has set a different mode, later loads run without the
            // spinner.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                showProgressDialog();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // retry once from the cache before giving up
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // The mode is no longer LOAD_DEFAULT after this, so a second error does not reload
                // again, and there is only one retry.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                view.loadUrl(failingUrl);
            }
            dismissProgressDialog();
        }
    };

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Because it is cancelable, Back can
     * dismiss it while a page is loading.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("loading…");
            mProgressDialog.setCancelable(true);
        }

        mProgressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An extra of 100 hides the title bar. requestWindowFeature must run before
        // setContentView, so this check comes first.
        if (getIntent().getIntExtra("show_or_hide_title", 101) == 100) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        String url = null;
        setContentView(R.layout.help_view);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // draw the scrollbars over the content
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(mWebViewClient);

        // 201 is the default, and selects the help page when the extra is absent.
        int location = getIntent().getIntExtra("switch_webview_select", 201);
        switch (location) {
            case 201:
                url = "file:///android_asset/help.html";
                break;
            case 206:
                setTitle(R.string.pref_terms_of_service);
                // For the terms and privacy pages, a Chinese default locale selects the _zh
                // variant of the file.
                if (TextUtils.equals(Locale.getDefault().getLanguage(),
                        Locale.CHINESE.getLanguage())) {
                    url = "file:///android_asset/terms_zh.html";
                } else {
                    url = "file:///android_asset/terms.html";
                }
                break;
            case 205:
                setTitle(R.string.pref_privacy_policy);
                if (TextUtils.equals(Locale.getDefault().getLanguage(),
                        Locale.CHINESE.getLanguage())) {
                    url = "file:///android_asset/privacy_zh.html";
                } else {
                    url = "file:///android_asset/privacy.html";
                }
                break;
            case 202:
                url = "file:///android_asset/about.html";
                setTitle(R.string.about);
                break;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroying the WebView after the activity itself is destroyed releases its
            // resources. The field is then set to null.
            mWebView.destroy();
            mWebView = null;
        }

    }

    /**
     * Back navigates within the web view history while possible.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
