/*
 * Robolectric tests of the main menu's actions, each reached through choose(), which opens the
 * menu and taps the row carrying a given icon. Results are checked as dialogs, started intents,
 * saved preferences, activity fields and snackbar text read by message(). installHandler()
 * registers an app in the package manager so that an implicit intent can resolve. Tests first run
 * an action with nothing installed and then again after installing a handler.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.ActionItem;

/**
 * The main menu's actions, each chosen by tapping its row in the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {
    /** Opens the menu with its button and taps the row with the given icon; the dialog it opens. */
    private static Dialog choose(ImagesActivity activity, int icon) {
        // Opens the menu from its button and waits 100 ms for it to show before reading the latest
        // dialog.
        activity.findViewById(R.id.menu_fab).performClick();
        Screens.idle(100);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = menu.getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by the icon id held in their ActionItem, not by position or label.
            if (((ActionItem) adapter.getItem(i)).id == icon) {
                rows.performItemClick(adapter.getView(i, null, rows), i, adapter.getItemId(i));
            }
        }
        Screens.idle(100);
        assertFalse(menu.isShowing());
        // If the action opened no dialog, this returns the now closed menu.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the message bar, or null. */
    private static String message(ImagesActivity activity) {
        // Looked up from the window's decor view; null means no snackbar has been shown.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Makes an app on the device answer intents matching the filter. */
    private static void installHandler(String name, IntentFilter filter) {
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        // Implicit activity intents resolve only to filters with CATEGORY_DEFAULT, so it is added
        // to each one.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        // The activity is added before its filter, since the filter is attached to that component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void languageChosenInTheChooserBecomesTheAppLanguage() {
        // The controller is kept so the screen can be recreated after the language change.
        ActivityController<ImagesActivity> controller = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class));
        AlertDialog chooser = (AlertDialog) choose(controller.get(), R.drawable.menu_language);
        ListView rows = chooser.getListView();
        // 26 languages, with English in row 0 checked by default.
        assertEquals(26, rows.getCount());
        assertEquals(0, rows.getCheckedItemPosition());
        assertEquals("English", ((CheckedTextView) rows.getAdapter().getView(0, null, rows)).getText().toString());
        // German is requested from the real split installer, which has it in this build.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertFalse(chooser.isShowing());
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        // The system applies the app's language to its resources and recreates the screen.
        RuntimeEnvironment.setQualifiers("de");
        controller.recreate();
        ImagesActivity german = controller.get();
        assertEquals("de", german.language);
        assertEquals("Vögel", ((TextView) german.findViewById(R.id.radio_birds)).getText().toString());
        german.findViewById(R.id.menu_fab).performClick();
        Screens.idle(100);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The menu's second row is now labelled in German.
        assertEquals("Sprache", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
        // Closed so that choose() opens a fresh menu.
        ShadowDialog.getLatestDialog().dismiss();
        chooser = (AlertDialog) choose(german, R.drawable.menu_language);
        // The chooser now checks row 4, the current app language.
        assertEquals(4, chooser.getListView().getCheckedItemPosition());
    }

    @Test
    public void languageChooserCancelKeepsAndSystemLanguageClearsTheAppLanguage() {
        ImagesActivity activity = Screens.main();
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("fr"));
        AlertDialog chooser = (AlertDialog) choose(activity, R.drawable.menu_language);
        ListView rows = chooser.getListView();
        // Selecting row 1 and then cancelling leaves "fr" in place.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertFalse(chooser.isShowing());
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        chooser = (AlertDialog) choose(activity, R.drawable.menu_language);
        // The neutral button clears the app locales, back to the system language.
        chooser.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.idle(100);
        assertFalse(chooser.isShowing());
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty());
    }

    @Test
    public void rateRecordsTheRequestAndOpensTheStorePage() {
        ImagesActivity activity = Screens.main();
        choose(activity, R.drawable.menu_rate);
        // The rated flag is saved even when no store app can open.
        assertTrue(activity.getSharedPreferences("ARpreferences", 0).getBoolean("rated", false));
        // No store app and no browser: the code's message.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.app_store_exception), message(activity));
        // With only a browser, the store's web page opens.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // Only an https VIEW handler is installed, so the store's web address is what opens.
        web.addDataScheme("https");
        installHandler("browser", web);
        choose(activity, R.drawable.menu_rate);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void infoShowsTheJoinedInfoText() {
        ImagesActivity activity = Screens.main();
        AlertDialog info = (AlertDialog) choose(activity, R.drawable.menu_info);
        assertTrue(info.isShowing());
        // The info pieces are joined with no separator.
        assertEquals(String.join("", activity.getResources().getStringArray(R.array.info_text)),
                ((TextView) info.findViewById(R.id.info_text_view)).getText().toString());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertFalse(info.isShowing());
    }

    @Test
    public void privacyShowsThePolicyLinksWithAcceptAndCancel() {
        ImagesActivity activity = Screens.main();
        AlertDialog privacy = (AlertDialog) choose(activity, R.drawable.menu_privacy);
        assertTrue(privacy.isShowing());
        TextView policy = privacy.findViewById(R.id.privacy_policy_link);
        TextView eula = privacy.findViewById(R.id.eula_link);
        // Each link's first URLSpan must carry the uri from its string resource.
        assertEquals(activity.getString(R.string.privacy_policy_uri),
                ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class)[0].getURL());
        assertEquals(activity.getString(R.string.terms_and_conditions_uri),
                ((Spanned) eula.getText()).getSpans(0, eula.length(), URLSpan.class)[0].getURL());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertFalse(privacy.isShowing());
        privacy = (AlertDialog) choose(activity, R.drawable.menu_privacy);
        // The negative button also just closes the dialog.
        privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertFalse(privacy.isShowing());
    }

    @Test
    public void feedbackOpensTheMailAppOrSaysThereIsNone() {
        ImagesActivity activity = Screens.main();
        choose(activity, R.drawable.menu_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().contains(activity.getString(R.string.app_name)));
        // The mailto uri ends with the feedback address as its to= parameter.
        assertTrue(mail.getData().toString().endsWith("&to=" + activity.getString(R.string.feedback_addr)));
        // Without a mail app the code's message shows.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(activity, R.drawable.menu_feedback);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cannot_send_email), message(activity));
    }

    @Test
    public void removeAdsAsksTheBillingClientAndTheUserStaysUnpaid() {
        // Clearing logs first means logged() sees only this test's BillingManager output.
        ShadowLog.clear();
        ImagesActivity activity = Screens.main();
        assertNotNull(activity.billingManager);
        // No store here: the client cannot connect, so the purchase task waits for a connection.
        assertFalse(activity.billingManager.serviceConnected);
        choose(activity, R.drawable.menu_remove_ads);
        assertFalse(activity.billingManager.serviceConnected);
        assertEquals(3, activity.billingManager.responseCode);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.adConfig.premium);
        assertFalse(logged("Product id must be provided."));
        // Once connected the task runs at once; the product id cannot be read here, so its own
        // check stops the purchase before any query.
        activity.billingManager.serviceConnected = true;
        choose(activity, R.drawable.menu_remove_ads);
        assertTrue(logged("Product id must be provided."));
        assertNull(message(activity));
        assertFalse(activity.adConfig.premium);
    }

    private static boolean logged(String text) {
        // Matches the whole message text under the BillingManager tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void shareOffersTheShareTextInAChooserOrSaysNothingCanShare() {
        ImagesActivity activity = Screens.main();
        choose(activity, R.drawable.menu_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no app to take the share intent, only the message appears.
        assertEquals(activity.getString(R.string.no_app_to_handle), message(activity));
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        try {
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception; it is turned into a test failure.
            throw new AssertionError(e);
        }
        installHandler("share", send);
        choose(activity, R.drawable.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is share_text, then ".\n\n", then the store's web address.
        assertEquals(activity.getString(R.string.share_text) + ".\n\n"
                        + "https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void termsShowThePageTheAdsSwitchAndTheRemoveDataLink() {
        ImagesActivity activity = Screens.main();
        AlertDialog terms = (AlertDialog) choose(activity, R.drawable.menu_terms);
        assertTrue(terms.isShowing());
        WebView page = terms.findViewById(R.id.webview);
        // s=1 is the day page; the night test below expects s=0.
        assertEquals("file:///android_res/raw/terms_of_use.html?s=1", shadowOf(page).getLastLoadedUrl());
        CompoundButton adsSwitch = terms.findViewById(R.id.personalized_ads_switch);
        // The switch starts unchecked, and each click writes the preference and the field
        // together.
        assertFalse(adsSwitch.isChecked());
        adsSwitch.performClick();
        assertTrue(activity.getSharedPreferences("ARpreferences", 0).getBoolean("nonPersonalizedAds", false));
        assertTrue(activity.nonPersonalizedAds);
        adsSwitch.performClick();
        assertFalse(activity.getSharedPreferences("ARpreferences", 0).getBoolean("nonPersonalizedAds", true));
        assertFalse(activity.nonPersonalizedAds);
        terms.findViewById(R.id.clear_analytics_data).performClick();
        Screens.idle(100);
        // The remove-data link answers with the dataRemoved message.
        assertEquals(activity.getString(R.string.dataRemoved), message(activity));
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertFalse(terms.isShowing());
        // Closing the dialog destroys its WebView.
        assertTrue(shadowOf(page).wasDestroyCalled());
        // Without the consent link used, no privacy options follow.
        assertSame(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void termsConsentLinkOpensThePrivacyOptionsWhoseChoiceIsKept() {
        ImagesActivity activity = Screens.main();
        assertTrue(activity.nonPersonalizedAds);
        AlertDialog terms = (AlertDialog) choose(activity, R.drawable.menu_terms);
        TextView consent = terms.findViewById(R.id.manage_options);
        assertEquals(android.view.View.VISIBLE, consent.getVisibility());
        // The consent link closes the terms dialog before opening the privacy options.
        consent.performClick();
        Screens.idle(100);
        assertFalse(terms.isShowing());
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        ListView choices = options.getListView();
        // Row 0 followed by OK turns personalized ads back on.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertFalse(activity.nonPersonalizedAds);
        // With personalized ads, the request carries no AdMob extras bundle.
        assertNull(activity.createAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        // The next start is told the kept answer.
        assertFalse(Screens.main().nonPersonalizedAds);
    }

    @Test
    @Config(qualifiers = "night")
    public void termsPageAtNightAsksForTheDarkVariant() {
        ImagesActivity activity = Screens.main();
        Dialog terms = choose(activity, R.drawable.menu_terms);
        assertEquals("file:///android_res/raw/terms_of_use.html?s=0",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
