/*
 * An abstract activity layered on the ad base adds app-language switching through on-demand
 * language splits, a wiki panel backed by a WebView, fun-fact and reminder dialogs, and
 * restoration of those dialogs across configuration changes. Several helper methods call
 * superclass lifecycle methods themselves: setupLocale runs super.onCreate,
 * unregisterInstallListener runs super.onPause, registerInstallListener runs super.onResume, and
 * handleInstallResult runs super.onActivityResult. The onCreate, onPause, onResume and
 * onActivityResult overrides therefore reach the superclass only through those helpers. onResume
 * sets the fun-fact button badge and restarts the sheet's refresh task, which onPause removes. The
 * first gained window focus decides from the current language whether the fun-fact button shows,
 * or is hidden and any scheduled reminder cancelled.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.os.LocaleListCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.MyExtendedFloatingActionButton;
import com.cydafen.animalringtones.R;
import com.cydafen.animalringtones.ReminderBroadcastReceiver;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.medio.locale.LocaleManager;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseActivity extends BaseAdActivity {
    public String currentLanguage = "";
    public FirebaseAnalytics analytics;
    public int loadState = 0;
    public static final int NO_SELECTION;
    /**
     * Tag whose install was last requested; set only on the download path of installLanguage, not
     * when the split is already present.
     */
    public String languageTag;
    public WebView webView;
    /**
     * Filled in initState from a string array resource; null until then.
     */
    public ArrayList wikiLanguages = null;
    /**
     * Decided once in initState from the device language and the API level.
     */
    public boolean showWikiButton = false;
    public boolean animating = false;
    /**
     * Set by onCreate or onNewIntent when the intent carries the reminder text; onResume consumes
     * it once and clears it.
     */
    public boolean openedFromReminder = false;
    /**
     * Whether the wiki layout has been added to the panel; onDestroy resets it to false.
     */
    public boolean webLoaded = false;
    public SplitInstallManager splitInstallManager;
    /**
     * Registered in registerInstallListener and unregistered in unregisterInstallListener, so it
     * receives install updates only between resume and pause.
     */
    public LanguageInstallListener installStateListener = new LanguageInstallListener(this);
    /**
     * getAndSet(false) in onWindowFocusChanged lets the language check run on the first gained
     * focus only.
     */
    public final AtomicBoolean firstFocus = new AtomicBoolean(true);
    /**
     * The session id of the language install under way.
     */
    public Integer installSessionId = null;

    static {
        NO_SELECTION = 0;
    }

    /**
     * Switches the app to a language tag, first downloading its language split when it is not
     * installed yet.
     */
    public final void installLanguage(final String tag) {
        // An already installed split needs no download, so the app locales change at once and
        // nothing is remembered.
        if (this.splitInstallManager.getInstalledLanguages().contains(tag)) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag));
            return;
        }
        this.languageTag = tag;
        // Locale.forLanguageTag turns a tag such as "pt-BR" into the locale for the request;
        // success goes to MultiHandler and failure to MultiListener.
        final SplitInstallRequest request = SplitInstallRequest.newBuilder().addLanguage(Locale.forLanguageTag(tag)).build();
        this.splitInstallManager.startInstall(request).addOnSuccessListener(new MultiHandler(this, 12)).addOnFailureListener(new MultiListener(this, 6));
    }

    /**
     * The install of a language has started (installed false) or ended (true).
     */
    public final void updateUi(final boolean installed) {
        if (installed) {
            // The snack bar is dismissed only if one exists; at the start of an install a
            // downloading toast is shown instead.
            if (this.snackBar != null) this.snackBar.dismiss();
        } else {
            this.showToastResId(R.string.language_downloading, 3);
        }
    }

    /**
     * Opens an animal's wiki page in the panel over the list. The panel's layout is added on the
     * first open; the panel shows once the page has loaded (WikiViewClient).
     */
    public final void openWikiWebView(String url) {
        // Inflated only once. On failure webLoaded stays false, so the next call tries again.
        if (!webLoaded) {
            try {
                ((RelativeLayout) findViewById(R.id.webview_layout))
                        .addView(getLayoutInflater().inflate(R.layout.wiki_web_view, null));
                webLoaded = true;
            } catch (Exception e) {
                showToast(getString(R.string.otherIntentException), 1);
                return;
            }
        }

        // Set on every open; setOnClickListener replaces the previous listener, so repeated opens
        // do not stack handlers.
        findViewById(R.id.close_webview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWikiPanel();
            }
        });

        // Marks the panel busy and shows the waiting animation before the page starts to load.
        animating = true;
        LottieAnimationView lottie = findViewById(R.id.waitWebViewLottie);
        lottie.clearAnimation();
        lottie.playAnimation();
        findViewById(R.id.waitWebView).setVisibility(View.VISIBLE);

        // Percent escapes are decoded before loading.
        String currentUrl = Uri.decode(url);

        webView = findViewById(R.id.webview);
        // The client gets the activity and the decoded URL, the same string passed to loadUrl
        // below.
        webView.setWebViewClient(new WikiViewClient(this, currentUrl));
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.loadUrl(currentUrl);
    }

    /**
     * Stops and clears the web view and drops the reference without destroy(), unlike onDestroy;
     * the next open finds the view again through findViewById.
     */
    public final void releaseWikiWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);

            webView = null;
        }
    }

    /**
     * Clears the busy flag and signals the screen ready before animating the panel out;
     * WikiCloseAnimationListener is given the layout to act on when the animation ends.
     */
    public final void closeWikiPanel() {
        this.animating = false;
        postScreenReady();
        final RelativeLayout relativeLayout = this.findViewById(R.id.webview_layout);
        final Animation loadAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.web_hide);
        loadAnimation.setAnimationListener(new WikiCloseAnimationListener(this, relativeLayout));
        relativeLayout.startAnimation(loadAnimation);
    }

    /**
     * Logs approval for the language-install request code, then hands every result to the
     * superclass; onActivityResult reaches the superclass only through here.
     */
    public final void handleInstallResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == 20031109 && resultCode == RESULT_OK) {
            Log.d("LanguageInstall", "onActivityResult: Install Approved ");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public final void setupLocale(final Bundle bundle) {
        // super.onCreate must run first.
        super.onCreate(bundle);
        // Created right after super.onCreate, before anything in the activity can request or check
        // a language split.
        this.splitInstallManager = SplitInstallManagerFactory.create(this);
        String language = LocaleManager.getLanguage(activity);
        if (!language.isEmpty()) {
            LocaleManager.setSystemLanguage(activity);
            // Posting to the main looper defers the worker until after the current onCreate
            // message finishes.
            new Handler(Looper.getMainLooper()).post(new SequentialExecutorWorker(this, language, 10, false));
        }
    }

    public final void initState(final Bundle bundle) {
        this.setupLocale(bundle);
        this.wikiLanguages = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.wiki_languages)));
        // The language is looked up as a substring of the space-separated list, so "fr" is found,
        // for example; the button also needs API 25 (N_MR1) or later.
        this.showWikiButton = ("en pl ru ar de es fr ko pt it cs iw fa".contains(Locale.getDefault().getLanguage()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    }

    /**
     * Runs super.onPause before unregistering, so install updates stop while the activity is
     * paused.
     */
    public final void unregisterInstallListener() {
        super.onPause();
        this.splitInstallManager.unregisterListener(this.installStateListener);
    }

    public final void pauseWebView() {
        this.unregisterInstallListener();
        if (this.webView != null) {
            // pauseTimers pauses timers for every WebView in the process, while onPause pauses
            // only this view.
            this.webView.pauseTimers();
            this.webView.onPause();
        }
    }

    /**
     * Runs super.onResume before registering, so install updates resume together with the
     * activity.
     */
    public final void registerInstallListener() {
        super.onResume();
        this.splitInstallManager.registerListener(this.installStateListener);
    }

    public final void resumeWebView() {
        this.registerInstallListener();
        if (this.webView != null) {
            // resumeTimers undoes the process-wide pause from pauseWebView.
            this.webView.resumeTimers();
            this.webView.onResume();
        }
    }

    public final void showNotificationPermissionDialog() {
        // When the system would show a rationale, DialogUtils records that for this permission
        // before the dialog opens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
            DialogUtils.markRationaleShown(activity, "android.permission.POST_NOTIFICATIONS");
        }
        AlertDialog.Builder builder = DialogUtils.createBuilder(this);
        builder.setTitle(R.string.notification_permission_title);
        builder.setMessage(getString(R.string.notification_permission_message));
        // Both buttons use ButtonClickHandler, told apart by kind 0 for OK and kind 1 for not now.
        builder.setPositiveButton(getResources().getString(R.string.buttonOK), new ButtonClickHandler(this, 0));
        builder.setNegativeButton(getResources().getString(R.string.buttonNotNow), new ButtonClickHandler(this, 1));
        (this.progressDialog = builder.create()).setOnDismissListener(new DismissHandler(this, 0));
        // The dialog is kept in progressDialog, so its dismiss handler and the back key both act
        // on that one instance.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOwnerActivity(this);
        this.progressDialog.show();
    }

    public final void showFunFactSheet() {
        Context context = activity;
        // Every notification of the app is cleared whenever the sheet is requested, whether it is
        // new or refreshed.
        NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
        if (systemService != null) {
            systemService.cancelAll();
        }
        BottomSheetController dialog = this.funFactSheet;
        // The fun-fact sheet is created once. Only the first creation clears the badge and pauses
        // the banner; later calls just refresh the existing sheet.
        if (dialog == null) {
            (this.funFactSheet = new BottomSheetController(this)).setOnDismissListener(new DismissHandler(this, 2));
            final MyExtendedFloatingActionButton myExtendedFloatingActionButton = this.findViewById(R.id.fun_fact_fab);
            if (myExtendedFloatingActionButton != null) {
                myExtendedFloatingActionButton.badgeNumber = null;
                myExtendedFloatingActionButton.clearBadgeOverlay();
            }
            this.pauseBanner();
            this.funFactSheet.show();
            return;
        }
        dialog.refresh();
    }

    public final void showReminderSettingsDialog() {
        (this.reminderSettingsDialog = new FunFactConfigProvider(activity, this.funFactSheet)).setOnDismissListener(new DismissHandler(this, 1));
        this.reminderSettingsDialog.setOwnerActivity(activity);
        this.reminderSettingsDialog.show();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        this.handleInstallResult(requestCode, resultCode, intent);
        // The superclass has already seen the result; a return from request code 133 with
        // notifications still off shows a toast.
        if (requestCode == 133 && !DialogUtils.areNotificationsAllowed(activity)) {
            this.showToastResId(R.string.notifications_off, 3);
        }
    }

    /**
     * Captures the fun-fact sheet position, the reminder settings and the tutorial step, dismisses
     * each dialog that was captured, and posts ConfigRestoreTask to rebuild them after the
     * configuration change is handled.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TutorialStep tutorialStep = null;
        // -1 means the fun-fact sheet was not showing. 0 is the fallback when no list or layout
        // manager position is available.
        int sheetPosition = -1;
        if (this.funFactSheet != null && this.funFactSheet.isShowing()) {
            final RecyclerView list = this.funFactSheet.recyclerView;
            if (list != null) {
                try {
                    // A missing or non-linear layout manager throws here, and the catch falls back
                    // to position 0.
                    sheetPosition = ((LinearLayoutManager)list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    sheetPosition = 0;
                }
            } else {
                sheetPosition = 0;
            }
        }
        if (sheetPosition != -1) {
            this.funFactSheet.dismiss();
        }
        FunFactSettings settings = null;
        // Settings are read only from a showing dialog, so a hidden one is left untouched.
        if (this.reminderSettingsDialog != null && this.reminderSettingsDialog.isShowing()) {
            settings = this.reminderSettingsDialog.currentSettings();
        }
        if (settings != null) {
            // The reminder settings dialog is dismissed only when it returned settings to restore.
            this.reminderSettingsDialog.dismiss();
        }
        if (this.tutorialDialog != null && this.tutorialDialog.isShowing()) {
            final TutorialDialog tutorialDialog = this.tutorialDialog;
            final RecyclerView recyclerView = tutorialDialog.findViewById(R.id.ff_tutorial_list);
            int visiblePosition = 0;
            int tutorialPosition = 0;
            positionBlock: {
                if (recyclerView != null) {
                    try {
                        visiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        tutorialPosition = visiblePosition;
                        // -1 means no item is fully visible; it is stored as 0.
                        if (visiblePosition == -1) {
                            tutorialPosition = 0;
                        }
                        // Leaving the labeled block skips the fallback below; a null list or an
                        // exception falls through to position 0.
                        break positionBlock;
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                tutorialPosition = 0;
            }
            final RingtoneItem ringtone = tutorialDialog.ringtone;
            // The step records the dialog's ringtone, wrapped in a new RingtoneItem, together with
            // the restored position.
            tutorialStep = new TutorialStep(5, false);
            tutorialStep.body = new RingtoneItem(ringtone);
            tutorialStep.position = tutorialPosition;
        }
        if (tutorialStep != null) {
            this.tutorialDialog.dismiss();
        }
        // new Handler() uses the current thread's looper, so the task runs after this callback
        // returns; it receives -1 or null for each dialog that was not captured.
        new Handler().post(new ConfigRestoreTask(this, sheetPosition, settings, tutorialStep));
    }

    @Override
    public void onCreate(final Bundle bundle) {
        this.initState(bundle);
        this.analytics = FirebaseAnalytics.getInstance(this);
        final Intent intent = this.getIntent();
        // The bundle == null check limits this to a fresh launch, so recreation after rotation
        // does not reopen the sheet.
        if (bundle == null && intent != null && intent.getStringExtra("android.intent.extra.TEXT") != null && intent.getStringExtra("android.intent.extra.TEXT").equals("AnimalRingtonesReminder")) {
            this.openedFromReminder = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so the wiki layout is added again on the next open in a new instance.
        this.webLoaded = false;
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.clearHistory();
            this.webView.clearCache(true);
            // Unlike releaseWikiWebView, the view is destroyed here because the activity is
            // ending.
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // With no saved-state check, any intent delivered to the running activity with the
        // reminder text marks it for the next onResume.
        if (intent.getStringExtra("android.intent.extra.TEXT") != null && intent.getStringExtra("android.intent.extra.TEXT").equals("AnimalRingtonesReminder")) {
            this.openedFromReminder = true;
        }
    }

    @Override
    public void onPause() {
        // Pauses the superclass, install updates and web view first, then removes the sheet's
        // pending refresh task; onResume posts a new one.
        this.pauseWebView();
        if (this.funFactSheet != null && this.funFactSheet.refreshTask != null) {
            this.funFactSheet.handler.removeCallbacks(this.funFactSheet.refreshTask);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 33 is acted on here; the superclass has already received every result.
        if (requestCode == 33) {
            // An interrupted permission request delivers empty result arrays
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                this.showToastResId(R.string.notifications_off, 3);
            }
            else if (this.reminderSettingsDialog != null && this.reminderSettingsDialog.awaitingPermission && this.reminderSettingsDialog.enableButton != null) {
                // The option is enabled only if the reminder settings dialog was waiting on this permission.
                this.reminderSettingsDialog.enableButton.setChecked(true);
                this.reminderSettingsDialog.saveAndSchedule(0);
            }
        }
    }

    @Override
    public void onResume() {
        this.resumeWebView();
        if (this.reminderSettingsDialog != null && this.reminderSettingsDialog.awaitingExactAlarms && ReminderBroadcastReceiver.canScheduleExactAlarms(this)) {
            // Back from the system page with exact alarms allowed: the reminder is scheduled.
            this.reminderSettingsDialog.saveAndSchedule(0);
        }
        if (this.funFactSheet != null) {
            final Handler handler = this.funFactSheet.handler;
            if (this.funFactSheet.refreshTask != null) {
                handler.removeCallbacks(this.funFactSheet.refreshTask);
            }
            // Any earlier task is removed before a new TaskRunnable is posted, so only one is
            // pending; the new task is stored so onPause can remove it.
            handler.post(this.funFactSheet.refreshTask = new TaskRunnable(this.funFactSheet, 12));
        }
        // Breaking out of this labeled block skips setting the badge.
        badgeBlock: {
            // A launch from the reminder opens the sheet instead of badging it and logs an
            // analytics event with source push_notification.
            if (this.openedFromReminder) {
                this.openedFromReminder = false;
                this.showFunFactSheet();
                final Bundle bundle = new Bundle();
                bundle.putString("source", "push_notification");
                this.analytics.logEvent("app_open_from_notification", bundle);
            }
            else {
                // The badge is shown when a fact is due, unseen facts remain or reminders are still displayed
                if (!FunFactAlarmHandler.isFunFactTimeDue(activity)) {
                    Context context = activity;
                    AbstractCollection collection = ShownFactStore.load(context);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE);
                    // Example: with 4 loaded entries and a stored count of 4 the test passes and
                    // the badge depends on active notifications alone; with a stored count of 3
                    // the badge is set.
                    if (collection.size() <= sharedPreferences.getInt("dffnk", 0)) {
                        Context reminderContext = activity;
                                        NotificationManager systemService = (NotificationManager) reminderContext.getSystemService("notification");
                        // A missing NotificationManager is treated as having no notifications.
                        if (systemService == null || systemService.getActiveNotifications().length <= 0) {
                            break badgeBlock;
                        }
                    }
                }
                final MyExtendedFloatingActionButton myExtendedFloatingActionButton = this.findViewById(R.id.fun_fact_fab);
                if (myExtendedFloatingActionButton != null) {
                    myExtendedFloatingActionButton.setBadgeNumber(1);
                }
            }
        }
        // Notifications are cancelled only after the badge check, because that check counts the
        // active ones.
        Context context = activity;
        NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
        if (systemService != null) {
            systemService.cancelAll();
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.firstFocus.getAndSet(false)) {
            final MyExtendedFloatingActionButton myExtendedFloatingActionButton = this.findViewById(R.id.fun_fact_fab);
            // The language must be a whole entry of the list, so "fi" does not match "fil".
            if (Arrays.asList("en ar bn cs de el es fa fil fr hi hr hu in it ja ko mr ms pl pt ru te th tr vi".split(" ")).contains(this.language)) {
                // For a listed language the button is shown, and an info popup may follow.
                myExtendedFloatingActionButton.setPermanentlyHidden(false);
                myExtendedFloatingActionButton.setVisibility(View.VISIBLE);
                Context context = activity;
                String key = "FFHideInfo_" + this.language;
                // A missing key defaults to true, so the popup appears on each first focus until
                // false is stored under this per-language key.
                if (context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).getBoolean(key, true)) {
                    final View inflate = LayoutInflater.from(this).inflate(R.layout.ff_info_popup, null);
                    final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    inflate.findViewById(R.id.popup_hide_button).setOnClickListener(new ClickHandler(this, popupWindow, 1));
                    // The popup is centered over the main layout and takes no focus, per the false
                    // passed to its constructor.
                    popupWindow.showAtLocation((View) this.findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
                    return;
                }
            }
            else {
                // For other languages the button is hidden for good and any scheduled
                // reminder is torn down.
                myExtendedFloatingActionButton.setPermanentlyHidden(true);
                myExtendedFloatingActionButton.setVisibility(View.GONE);
                Context context = activity;
                // With FLAG_NO_CREATE it returns null unless an intent
                // with request code 1007 already exists, so cleanup runs only for a scheduled
                // reminder.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 1007,
                        new Intent(context, ReminderBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (broadcast != null) {
                    ((AlarmManager) context.getSystemService("alarm")).cancel(broadcast);
                    broadcast.cancel();
                    ComponentName name = new ComponentName(context, ReminderBroadcastReceiver.class);
                    // The receiver is disabled and the setting saved as off.
                    context.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    // The stored settings are loaded, passed into a new FunFactSettings and saved
                    // with enabled set to false.
                    FunFactSettings settings = new FunFactSettings(FunFactConfigProvider.loadSettings(context));
                    settings.enabled = false;
                    FunFactConfigProvider.saveSettings(context, settings);
                }
            }
        }
    }
}
