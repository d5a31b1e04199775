/*
 * Shows a news web page in a WebView. launch chooses the address by country code and passes it as
 * the url_name extra; onCreate reads it, configures the WebView and loads it. The page client
 * removes the loading bar on the first finished load and logs later finishes as in-page jumps.
 * onDestroy tears the WebView down and records whether loading had finished.
 */
package com.p.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.analytics.event.EventTracker;
import app.icon.BitmapUtil;

import com.welrovan.plauncher.R;
import com.umeng.analytics.MobclickAgent;

public class WebviewActivity extends Activity {
  WebView webView;
  ProgressBar loadingBar;

  /**
   * Read only when the loading bar could not be removed from its parent.
   */
  boolean firstPageLoad = true;
  public static void launch(Context context) {
    Intent intent = new Intent(context, WebviewActivity.class);
    String countryCode = BitmapUtil.getCountryCode(context);
    // Only the country codes "in" and "id" get an extra; for any other code the activity falls
    // back to the default in onCreate.
    if (TextUtils.equals("in", countryCode)){
      intent.putExtra("url_name", "http://iflow.ucnews.in/?app=galaxys8launcher_h5_iflow&entry=galaxys8launcher&entry1=icon&mi=&lang=english&ver=&sver=&bver&syver=&lt=&ct=&na=india&nt=&fr=android&nw=");
    } else if (TextUtils.equals("id", countryCode)){
      intent.putExtra("url_name", "http://iflow.ucnews.id/?app=galaxys8launcher_h5_iflow&entry=galaxys8launcher&entry1=icon&mi=&lang=indonesian&ver=&sver=&bver&syver=&lt=&ct=&na=indonesia&nt=&fr=android&nw=");
    }
    // Any failure to start is caught here, so callers get no exception.
    try {
      context.startActivity(intent);
    } catch (Exception e){

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_main);
    webView = findViewById(R.id.web_view);
    loadingBar = findViewById(R.id.web_loading);
    Bundle bundle = getIntent().getExtras();
    // Without any extras the "in" address is loaded; with extras lacking url_name the "id" address
    // is used, so a launch for any other country ends on the "in" address.
    String url = bundle != null ? bundle.getString("url_name", "http://iflow.ucnews.id/?app=galaxys8launcher_h5_iflow&entry=galaxys8launcher&entry1=icon&mi=&lang=indonesian&ver=&sver=&bver&syver=&lt=&ct=&na=indonesia&nt=&fr=android&nw=") :
            "http://iflow.ucnews.in/?app=galaxys8launcher_h5_iflow&entry=galaxys8launcher&entry1=icon&mi=&lang=english&ver=&sver=&bver&syver=&lt=&ct=&na=india&nt=&fr=android&nw=";

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAllowFileAccess(true);

    WebChromeClient wvcc = new WebChromeClient();
    webView.setWebChromeClient(wvcc);
    WebViewClient wvc = new WebViewClient() {

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The loading bar is removed after the first finished load and the field is set to null;
        // that load is the first page, so every later finish counts as a jump.
        if (null != loadingBar && getMainLooper().getThread() == Thread.currentThread()) {
          loadingBar.setVisibility(View.GONE);
          ViewGroup p = (ViewGroup) loadingBar.getParent();
          if (p != null) {
            p.removeView(loadingBar);
            loadingBar = null;
            firstPageLoad = false;
            return;
          }
        }
        // When the bar could not be removed, the first finish seen here is the first page; every
        // later finish is logged as an in-page jump.
        if (firstPageLoad){
          firstPageLoad = false;
        } else {
          MobclickAgent.onEvent(WebviewActivity.this.getApplicationContext(), "new_news_inside_click_jump");
        }
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
      }
    };
    webView.setWebViewClient(wvc);
    // Loading starts only after the client is set, so the first finish reaches onPageFinished.
    webView.loadUrl(url);
  }

  @Override
  protected void onDestroy() {
    // The WebView is detached from its parent, its loading and script are stopped, and then it is
    // destroyed; any failure during this teardown is ignored.
    if (webView != null) {
      try {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null)
          parent.removeView(webView);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeAllViews();
        webView.destroy();
      } catch (Exception e) {

      }
    }
      // The bar is nulled only after the first finished load, so "loading" means the user left
      // before the page finished.
      EventTracker.onEvent(getApplicationContext(), "new_click_desktop_news_para", loadingBar != null
              ? "loading" : "loadend");
    super.onDestroy();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through the page history first and leaves the activity only when there is none.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Analytics pause and resume use the application context, pairing with onResume.
    MobclickAgent.onPause(getApplicationContext());
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(getApplicationContext());
  }
}
