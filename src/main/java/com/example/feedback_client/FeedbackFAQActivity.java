/*
 * Shows an FAQ web page in a WebView, picking a Chinese or non-Chinese page from the device's
 * default language. The WebView client shows a spinner dialog while a page loads in default cache
 * mode and hides it when the page finishes or fails. A failed default-mode load is retried once
 * from cache. The back key steps back through the WebView history before leaving, and the
 * action-bar home icon closes the activity.
 */
package com.example.feedback_client;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrovan.plauncher.R;

import java.util.Locale;

import lib.feedback.util.AppUtils;

public class FeedbackFAQActivity extends Activity {
    WebView webView = null;
    private ProgressDialog progressDialog;
    /**
     * The WebView's cache mode doubles as retry state: it stays LOAD_DEFAULT until the first
     * error, so the spinner and the retry belong only to the first attempt.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                showLoading(FeedbackFAQActivity.this);
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Once the mode is switched it is no longer LOAD_DEFAULT, so a second failure only
            // hides the dialog instead of retrying again, and the retry's onPageStarted shows no
            // spinner.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Loading with the default cache mode failed: retry, preferring the cached copy
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            hideLoading(FeedbackFAQActivity.this);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading(FeedbackFAQActivity.this);
        }
    };

    /**
     * Dismissing is skipped when the dialog was never created or is already hidden.
     */
    static void hideLoading(FeedbackFAQActivity context) {
        if (context.progressDialog != null) {
            if (context.progressDialog.isShowing()) {
                context.progressDialog.dismiss();
            }
        }
    }
    /**
     * The dialog is built on first use and reused afterwards; being cancelable, the user can close
     * it with back while a page loads.
     */
    static void showLoading(FeedbackFAQActivity context) {
        if (context.progressDialog == null) {
            context.progressDialog = new ProgressDialog(context);
            context.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            context.progressDialog.setMessage("loading…");
            context.progressDialog.setCancelable(true);
        }
        context.progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_faq_view);
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            AppUtils.setStatusBarColor(getWindow(),AppUtils.actionBarColor,getActionBar().getHeight());
            actionBar.setTitle("FAQ");
            actionBar.setIcon(R.drawable.feedback_btn_back);  //自定义的返回按钮
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.actionBarColor));
            actionBar.show();
        }

        webView = (WebView) findViewById(R.id.feedback_faq_view);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);

        // Only the language part is compared, so any Chinese locale such as zh_CN or zh_TW gets
        // the Chinese page and every other language gets the foreign one.
        String current_language = Locale.getDefault().getLanguage();
        String urlCN = "http://203.0.113.10/FAQ/perfect_FAQ_cn.html";
        String urlForeign = "http://203.0.113.20/FAQ/perfect_FAQ_foreign.html";
        if (TextUtils.equals(current_language, Locale.CHINESE.getLanguage())) {
            webView.loadUrl(urlCN);
        } else {
            webView.loadUrl(urlForeign);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The field is cleared after destroying so the null check keeps a later call from
            // destroying it twice.
            webView.destroy();
            webView = null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is no earlier page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //goBack()表示返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home icon, set above to a back image, acts as a back button by finishing the
            // activity.
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
