/*
 * Hides parts of the wiki page and then reveals the panel that holds it, once a page in the
 * panel's WebView has finished loading. onPageFinished acts only while the activity's animating
 * flag is set. It posts the hiding scripts through hideWikiElements, hides the loading indicator
 * and starts the web_show animation on webview_layout. All scripts go to the view's thread inside
 * one posted runnable, so they run in the order written, and every result callback is empty. The
 * activity's views are looked up by id on each page finish, not cached.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.airbnb.lottie.LottieAnimationView;
import com.cydafen.animalringtones.R;

/**
 * The WebViewClient of the wiki panel: once the page has loaded it hides the wiki's own header
 * and banners and shows the panel.
 */
public final class WikiViewClient extends WebViewClient {
    /**
     * The host activity: its animating flag decides whether a finished page changes anything, and
     * its views are looked up from it.
     */
    public final BaseActivity activity;
    /**
     * Set once at construction and read only by shouldOverrideUrlLoading.
     */
    public final String currentUrl;

    public WikiViewClient(BaseActivity activity, String currentUrl) {
        this.activity = activity;
        this.currentUrl = currentUrl;
    }

    // hides page elements of the wiki page; the last script repeats every 500 ms
    public void hideWikiElements(WebView view) {
        // A null view returns before anything is posted, so no script runs.
        if (view == null) {
            return;
        }

        // WebView methods belong to the view's own thread, and the post runs every script there
        // after the message now running. One runnable keeps all of them in a fixed order.
        view.post(new Runnable() {
            @Override
            public void run() {

                // Each single-class script hides only the first match, index [0]. When the page
                // has none, the lookup gives undefined, which the != null check skips because
                // undefined == null in JavaScript.
                view.evaluateJavascript("javascript:var aa = window.document.getElementsByClassName('header')[0]; if(aa != null) aa.style.display='none'; ", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

                // The leading "javascript:" is parsed as a statement label inside evaluated
                // source, so the rest runs as ordinary code.
                view.evaluateJavascript("javascript:var ab = window.document.getElementsByClassName('pre-content')[0]; if(ab != null) ab.style.display='none';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

                // A top-level var in an evaluated script becomes a global of the page, so aa to ai
                // stay defined until the next page load.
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

                // A getElementsByClassName argument with two names matches only elements that
                // carry both classes, in any order.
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
                    // For anchors [image A, link B, link C], len is 3. At i=0, A is an image, so
                    // its href is removed and x becomes 1. At i=1, anchors[1] is B, which is
                    // replaced by its text and leaves the collection. At i=2, anchors[1] is now C,
                    // which is replaced the same way. hasClass is declared after the loop, but
                    // function declarations are hoisted, so the loop can already call it.
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

                // setInterval with a string evaluates 'hidewiki();' in the page every 500 ms. The
                // three ids are looked up again on each tick, so an element that appears after
                // load is hidden on the next tick.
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

        // The loader is hidden and the layout expanded only while the panel is open (animating).
        // After closeWikiPanel, a late page finish changes nothing.
        if (activity.animating) {
            // The scripts are only posted here, so they run after this method has returned and
            // after the layout below has been made visible.
            hideWikiElements(view);

            // waitWebView and its Lottie view form the loading indicator; the animation is paused
            // as its view goes.
            activity.findViewById(R.id.waitWebView).setVisibility(View.GONE);
            ((LottieAnimationView) activity.findViewById(R.id.waitWebViewLottie)).pauseAnimation();

            Animation expand = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.web_show);
            activity.findViewById(R.id.webview_layout).startAnimation(expand);

            activity.findViewById(R.id.webview_layout).setVisibility(View.VISIBLE);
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
