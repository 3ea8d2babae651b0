/*
 * Static helpers shared by the activities: a language picker that writes the chosen locale and
 * restarts the activity, a terms-of-use dialog built around a local HTML page with
 * ad-personalization and analytics controls, a banner-size picker based on screen width, and
 * SharedPreferences bookkeeping under "ARpreferences". The language dialog edits a copy of the
 * selection and commits it to the caller's Languages only on OK. Both dialogs set their owner
 * activity and attach dismiss listeners that restore the banner or destroy the WebView.
 * storeAppVersionCodeAndRunCounter writes the key that getStoredAppVersionCode reads.
 */
package com.cydafen.animalringtones.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.cydafen.animalringtones.BaseActivity;
import com.cydafen.animalringtones.BuildConfig;
import com.cydafen.animalringtones.LangListAdapter;
import com.cydafen.animalringtones.Languages;
import com.cydafen.animalringtones.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.medio.locale.LocaleManager;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

public class Utilities {
  /**
   * widthDp is converted to pixels for the current density. For example, 728 dp at
   * density 2.0 is 1456 px, compared with the screen width in pixels.
   */
  private static boolean isScreenWiderThan(Activity activity, int widthDp) {
    int pixels =
        (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            widthDp,
            activity.getResources().getDisplayMetrics());

    return activity.getResources().getDisplayMetrics().widthPixels >= pixels;
  }

  /**
   * Same dialog with useRestart set to false for the restart call.
   */
  public static void showLanguageDialog(@NonNull Context context, @NonNull Languages languages) {
    showLanguageDialog(context, languages, false);
  }

  public static void showLanguageDialog(
      @NonNull Context context, @NonNull Languages languages, boolean useRestart) {
    // The context must be an Activity, or this cast throws ClassCastException before any dialog is
    // built.
    Activity activity = (Activity) context;
    final AlertDialog.Builder mBuilder = Utilities.createThemedAlertDialog(context);

    mBuilder.setTitle(context.getResources().getString(R.string.changeLangTitle));

    // we must clone the original languages object because it can be changed by index setup
    // it can be applied only if the OK button is pressed
    Languages languagesClone = new Languages();
    languagesClone.selectedItem = languages.selectedItem;

    final LangListAdapter adapter =
        new LangListAdapter(context, R.layout.lang_list_item, languagesClone);

    // The radio list starts checked at the caller's current index, but later taps change only the
    // copy.
    mBuilder.setSingleChoiceItems(
        adapter,
        languages.selectedItem,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int item) {
            // when changing the selected item within the dialog, do not apply the selected language yet,
            // just change the index value of the adapter
            languagesClone.selectedItem = item;
            adapter.notifyDataSetChanged();
          }
        });

    mBuilder.setPositiveButton(
        context.getResources().getString(R.string.buttonOK),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int item) {

            languages.selectedItem = languagesClone.selectedItem; // update language when pressed OK

            // get Locale based on the selected item
            Locale l = languagesClone.langList.get(languagesClone.selectedItem).langListLocale;

            // save data back to LocaleManager to save into shared preferences
            LocaleManager.setCountry(context, l.getCountry());
            LocaleManager.setNewLocale(context, l.getLanguage());

            dialog.dismiss();
            // The caller's useRestart flag is passed through unchanged, so both overloads share
            // the same flow and differ only in how the restart is requested.
            com.medio.myutilities.Utilities.restart(activity, useRestart);
          }
        });

    mBuilder.setNeutralButton(
        activity.getResources().getString(R.string.buttonSystem),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int item) {
            // Clears any explicit choice in favour of the system language, then restarts the same
            // way as OK; the picked index is not copied back.
            LocaleManager.setSystemLanguage(context);
            dialog.cancel();
            com.medio.myutilities.Utilities.restart(activity, useRestart);
          }
        });

    mBuilder.setNegativeButton(
        activity.getResources().getString(R.string.buttonCancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int item) {
            // Nothing is written here, so the caller's Languages keeps its old selectedItem and
            // the edited copy is dropped.
            dialog.cancel();
          }
        });

    AlertDialog mDialog = mBuilder.create();

    // restore the banner when dismissing the dialog
    mDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dlg) {
            // The check compares simple names two superclass levels up. For example, an activity
            // class C extending B extending BaseActivity gets its banner restored, while a direct
            // subclass of BaseActivity does not.
            if (activity
                .getClass()
                .getSuperclass()
                .getSuperclass()
                .getSimpleName()
                .equals(BaseActivity.class.getSimpleName())) {
              ((BaseActivity) activity).restoreAdMobBanner();
            }
          }
        });

    mDialog.setOwnerActivity(activity);
    mDialog.show();
  }

  /**
   * Sizes are tested from widest to narrowest. For a 400 dp screen at density 2.75 (1100 px), 728
   * dp is 2002 px and 468 dp is 1287 px, so both tests fail and BANNER is used.
   */
  public static void fitBannerAds(Activity activity, AdView adsadd) {
    if (isScreenWiderThan(activity, 728)) {
      adsadd.setAdSize(AdSize.LEADERBOARD /*728x90*/);
    } else if (isScreenWiderThan(activity, 468)) {
      adsadd.setAdSize(AdSize.FULL_BANNER /*468x60*/);
    } else {
      adsadd.setAdSize(AdSize.BANNER /*320x50*/);
    }
  }

  public static int getStoredAppVersionCode(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE);
    // Returns 0 when storeAppVersionCodeAndRunCounter has never run, which is how a first install
    // can be told apart from an upgrade.
    return prefs.getInt("APP_VERSION_CODE", 0);
  }

  public static WebView prepareWebViewPage(Context context, View touView) {
    WebView webView = touView.findViewById(R.id.webview);
    webView.setWebViewClient(new WebViewClient());
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    // A hardware layer makes the WebView render through the GPU.
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    String LINK = "file:///android_res/raw/terms_of_use.html";
    String DAY_T = "?s=1";
    String NIGHT_T = "?s=0";

    int currentNightMode =
        context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    // The light page gets s=1 and the dark page gets s=0; the undefined night mode falls back to
    // the light page.
    switch (currentNightMode) {
      case Configuration.UI_MODE_NIGHT_NO: // Night mode is not active, we're using the light theme
        LINK += DAY_T;
        break;
      case Configuration.UI_MODE_NIGHT_YES: // Night mode is active, we're using dark theme
        LINK += NIGHT_T;
        break;
      case Configuration.UI_MODE_NIGHT_UNDEFINED: // night mode unknown, use the light theme
        LINK += DAY_T;
        break;
    }

    webView.loadUrl("" + LINK);

    return webView;
  }

  public static void showTermsOfUseDialog(@NonNull Activity activity, boolean supportPersonalAds) {
    final AlertDialog.Builder alertDialogBuilder = Utilities.createThemedAlertDialog(activity);
    LayoutInflater layoutInflater = activity.getLayoutInflater();

    View touView = null;

    // If the layout cannot be inflated, the method returns without showing any dialog.
    try {
      touView = layoutInflater.inflate(R.layout.terms_of_use_dlg, null);
      alertDialogBuilder.setView(touView);
    } catch (Exception e) {
      return;
    }

    WebView webView = prepareWebViewPage(activity, touView);

    alertDialogBuilder.setPositiveButton(
        activity.getResources().getString(R.string.buttonOK),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface touDialog, int whichButton) {
            touDialog.dismiss();
          }
        });

    SwitchCompat personalizedAdsSwitch = touView.findViewById(R.id.personalized_ads_switch);
    // The switch starts from the stored status, and each toggle is saved at once, so the choice
    // persists even though the dialog has only an OK button.
    personalizedAdsSwitch.setChecked(BaseActivity.getNonPersonalizationAdsStatus(activity));

    personalizedAdsSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            BaseActivity.storeNonPersonalizationAdsStatus(activity, isChecked);
          }
        });

    AlertDialog mDialog = alertDialogBuilder.create();

    SpannableString requestRemoveData =
        new SpannableString(activity.getString(R.string.requestRemoveData));
    // The underline spans the whole text so it reads as a link.
    requestRemoveData.setSpan(new UnderlineSpan(), 0, requestRemoveData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    TextView requestRemoveDataView = touView.findViewById(R.id.clear_analytics_data);

    requestRemoveDataView.setText(requestRemoveData);
    requestRemoveDataView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Clears this app instance's analytics data on the device and confirms with a success
            // toast.
            FirebaseAnalytics.getInstance(activity).resetAnalyticsData();
            Toasty.success(activity, R.string.dataRemoved).show();
          }
        });

    // The manage-options link is filled in and made visible only when personal ads are supported;
    // otherwise it keeps the visibility set in the layout.
    if (supportPersonalAds) {
      SpannableString manageOptions = new SpannableString(activity.getString(R.string.manageOptions));
      manageOptions.setSpan(new UnderlineSpan(), 0, manageOptions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      TextView manageOptionsView = touView.findViewById(R.id.manage_options);

      manageOptionsView.setText(manageOptions);
      manageOptionsView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The privacy options form reports back through showFormError, which stays silent
              // unless an error object is returned.
              UserMessagingPlatform.showPrivacyOptionsForm(
                  activity, error -> showFormError(activity, error));
            }
          }
      );
      manageOptionsView.setVisibility(View.VISIBLE);
    }

    // The WebView is freed on dismissal, because that is the only point where the dialog stops
    // using it.
    mDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);

            webView.destroy();
          }
        });

    // With cancelling disabled, back and outside taps do nothing, so the OK button's dismiss is
    // the only way to close the dialog.
    mDialog.setCancelable(false);
    mDialog.setOwnerActivity(activity);
    mDialog.show();
  }

  public static void storeAppVersionCodeAndRunCounter(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE);
    // The counter defaults to 0 and is stored one higher. For example, a stored 4 becomes 5, and a
    // first run stores 1.
    int runCnt = prefs.getInt("runCnt", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("APP_VERSION_CODE", BuildConfig.VERSION_CODE);
    editor.putInt("runCnt", ++runCnt); // increment by one
    // apply writes the version code and counter together in one edit and returns without waiting
    // for the disk write.
    editor.apply();
  }

  private static void showFormError(Activity activity, FormError formError) {
    // A null error means the form finished without a problem, so no toast is shown.
    if (formError != null) {
      Toasty.info(activity, formError.getMessage()).show();
    }
  }
}
