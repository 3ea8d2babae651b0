/*
 * Activity base that hosts an optional web panel inside webview_layout, with its links loaded from
 * the wiki_links resource array and a device-language check that decides whether the wiki button
 * shows. closeWikiWebView animates the panel out but keeps the WebView, while destroyWikiWebView
 * empties the layout and frees the WebView. Pause and resume are forwarded only while a WebView
 * exists.
 */
package com.cydafen.animalringtones;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class WikiWebView extends BaseActivity {
  public static final String HIDING_WIKI_BUTTON_SIGN = "-";

  private WebView webView;
  private String currentUrl = "";
  /**
   * Set once in onCreate and only read through showWikiButton.
   */
  private boolean wikiLanguageSupported = false;
  private boolean webViewInflated = false;

  protected ArrayList<String> wiki_links = null;
  protected boolean showWikiWebView = false;


  /**
   * The flag is cleared and the spinner paused before the collapse animation starts, so the wait
   * indicator is not left running under a hidden panel.
   */
  protected void closeWikiWebView() {
    showWikiWebView = false;
    findViewById(R.id.waitWebView).setVisibility(View.GONE);

    LottieAnimationView lottie = findViewById(R.id.waitWebViewLottie);
    lottie.pauseAnimation();

    RelativeLayout layout = findViewById(R.id.webview_layout);
    Animation collapse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.web_hide);
    collapse.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    layout.startAnimation(collapse);
  }

  public void destroyWikiWebView() {

    // Reset so the next openWikiWebView inflates a fresh layout; the old one is removed, so the
    // id lookup cannot find the destroyed WebView.
    webViewInflated = false;
    ((RelativeLayout) findViewById(R.id.webview_layout)).removeAllViews();
    // Null after an earlier teardown, so a configuration change followed by onDestroy frees the
    // WebView once.
    if (webView != null) {
      webView.stopLoading();
      webView.clearHistory();
      webView.clearCache(true);

      webView.destroy();
      webView = null;
    }
  }

  protected void initUI() {
    findViewById(R.id.waitWebView).setVisibility(View.GONE);
    ((LottieAnimationView) findViewById(R.id.waitWebViewLottie)).pauseAnimation();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    destroyWikiWebView();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    wiki_links = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.wiki_links)));
    // A substring test on a space-separated list of codes, so "de" matches and a language outside
    // the list hides the wiki button.
    wikiLanguageSupported =
        "en pl ru ar de es fr ko pt it cs iw fa".contains(Locale.getDefault().getLanguage());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    destroyWikiWebView();
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (webView != null) {
      // pauseTimers acts on every WebView in the process, not only this one; onResume undoes it
      // with resumeTimers.
      webView.pauseTimers();
      webView.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (webView != null) {
      webView.resumeTimers();
      webView.onResume();
    }
  }

  public boolean showWikiButton() {
    return wikiLanguageSupported;
  }


}
