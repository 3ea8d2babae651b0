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
  private boolean wikiLanguageSupported = false;
  private boolean webViewInflated = false;

  protected ArrayList<String> wiki_links = null;
  protected boolean showWikiWebView = false;


  /**
   * Clears showWikiWebView first, so a page that finishes loading during the collapse is not
   * expanded again by onPageFinished.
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
      public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
        showInterstitialAfterAction(mShowAfterWikiInterstitial);

        // Drops only the reference and does not destroy the WebView. The inflated view stays in
        // webview_layout and webViewInflated stays true, so the next open finds it again by id.
        releaseWikiWebView();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    layout.startAnimation(collapse);
  }

  public void destroyWikiWebView() {

    // Reset so the next openWikiWebView inflates a fresh layout instead of looking up the
    // destroyed WebView.
    webViewInflated = false;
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
    // The WebView does not survive the configuration change; it is rebuilt on the next open.
    destroyWikiWebView();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    wiki_links = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.wiki_links)));
    // Checked once at creation against the default locale's language code; a later locale change
    // only takes effect once the activity is created again.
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

    // pauseTimers pauses JavaScript timers for every WebView in the process, including the 500 ms
    // interval installed by hideWikiElements.
    if (webView != null) {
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

  protected void openWikiWebView(int whichPage) {
    // Inflated only once. On failure webViewInflated stays false, so the next call tries again.
    if (!webViewInflated) {
      try {
        ((RelativeLayout) findViewById(R.id.webview_layout))
            .addView(getLayoutInflater().inflate(R.layout.wiki_web_view, null));
        webViewInflated = true;
      } catch (Exception e) {
        toastBottom(getString(R.string.otherIntentException), (byte) Toast.LENGTH_LONG);
        return;
      }
    }

    // Set on every open because the close button may belong to a newly inflated layout.
    findViewById(R.id.close_webview).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        closeWikiWebView();
      }
    });

    LottieAnimationView lottie = findViewById(R.id.waitWebViewLottie);
    lottie.clearAnimation();
    lottie.playAnimation();
    findViewById(R.id.waitWebView).setVisibility(View.VISIBLE);

    // whichPage must be a valid index into R.array.wiki_links. Percent escapes are decoded before
    // loading.
    currentUrl = wiki_links.get(whichPage);
    currentUrl = Uri.decode(currentUrl);

    webView = (WebView) findViewById(R.id.webview);
    webView.setWebViewClient(new WikiViewClient());
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    webView.loadUrl(currentUrl);
  }

  public void releaseWikiWebView() {
    if (webView != null) {
      webView.stopLoading();
      webView.clearHistory();
      webView.clearCache(true);

      webView = null;
    }
  }

  public boolean showWikiButton() {
    return wikiLanguageSupported;
  }


  private class WikiViewClient extends WebViewClient {

    // hides page elements of the wiki page; the last script repeats every 500 ms
    public void hideWikiElements(WebView view) {
      if (view == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {

          view.evaluateJavascript("javascript:var aa = window.document.getElementsByClassName('header')[0]; if(aa != null) aa.style.display='none'; ", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ab = window.document.getElementsByClassName('pre-content')[0]; if(ab != null) ab.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ac = window.document.getElementsByClassName('last-modified-bar')[0]; if(ac != null) ac.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ad = window.document.getElementsByClassName('read-more-container')[0]; if(ad != null) ad.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ae = window.document.getElementsByClassName('banner-container')[0]; if(ae != null) ae.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var af = window.document.getElementsByClassName('minerva-search-form')[0]; if(af != null) af.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ag = window.document.getElementsByClassName('minerva-header')[0]; if(ag != null) ag.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ah = window.document.getElementsByClassName('post-content last-modified-bar__content')[0]; if(ah != null) ah.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript("javascript:var ai = window.document.getElementsByClassName('disambig')[0]; if(ai != null) ai.style.display='none';", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          // Unlike the scripts above, this one hides every edit-section element, not just the
          // first.
          view.evaluateJavascript("javascript: var anchors = document.getElementsByClassName('mw-editsection');\n" +
              "    var len = anchors.length;\n" +
              "    var x = 0;\n" +
              "    for (var i = 0; i < len; i++) {anchors[i].style.display='none';}", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          // getElementsByTagName is live. Replacing an anchor's outerHTML removes it from the
          // collection, so index x already points at the next anchor. x advances only for image
          // anchors, which are kept without their href. The loop runs the initial length times.
          // hasClass pads with spaces so 'image' does not match 'images'.
          view.evaluateJavascript("javascript: var anchors = document.getElementsByTagName(\"a\");\n" +
              "    var len = anchors.length;\n" +
              "    var x = 0;\n" +
              "    for (var i = 0; i < len; i++) {\n" +
              "       if(hasClass(anchors[x], 'edit-page') || hasClass(anchors[x], 'noprint')) {\n" +
              "           anchors[x].innerHTML = '';\n" +
              "       }\n" +
              "       if(hasClass(anchors[x], 'image')) {anchors[x].removeAttribute(\"href\"); x++;} else anchors[x].outerHTML = anchors[x].innerHTML;\n" +
              "    }\n" +
              "function hasClass(element, cls) {\n" +
              "    return (' ' + element.className + ' ').indexOf(' ' + cls + ' ') > -1;\n" +
              "}", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
          });

          view.evaluateJavascript(
              "javascript:function hidewiki() {" +
                  "var a = window.document.getElementById('frb');" +
                  "if(a != null) a.style.display='none';" +

                  "var b = window.document.getElementById('frb-inline');" +
                  "if(b != null) b.style.display='none';" +

                  "var c = window.document.getElementById('frb-nag');" +
                  "if(c != null) c.style.display='none';" +

                  "}" +
                  "var intervalID = setInterval('hidewiki();', 500);",
              new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
              }
          );
        }
      });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      // The loader is hidden and the layout expanded only while showWikiWebView is set. After
      // closeWikiWebView, a late page finish changes nothing.
      if (showWikiWebView) {
        hideWikiElements(view);

        findViewById(R.id.waitWebView).setVisibility(View.GONE);
        ((LottieAnimationView) findViewById(R.id.waitWebViewLottie)).pauseAnimation();

        Animation expand = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.web_show);
        findViewById(R.id.webview_layout).startAnimation(expand);

        findViewById(R.id.webview_layout).setVisibility(View.VISIBLE);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (currentUrl == url) {
        view.loadUrl(url);
      }
      // Returning false lets the WebView load every link itself, without opening another app.
      return false;
    }
  }
}
