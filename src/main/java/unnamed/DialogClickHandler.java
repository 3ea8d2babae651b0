/*
 * Handles clicks on the app's dialogs and picks its behaviour from the kind set at construction.
 * Kind 0 treats the click position as an index into an ActionList of menu items and acts on the
 * item's drawable id: it scans the media store, opens the language, info, sort or terms dialog,
 * starts a purchase, shares, rates or sends feedback, and then dismisses the menu. Kind 1 applies
 * the sort choice from the sort dialog that kind 0 builds, stores it in preferences and dismisses
 * that dialog. The language dialog built by kind 0 gets a handler of the remaining kind, which
 * only records the picked row in a ChoiceSelection and refreshes its ChoiceAdapter.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.medio.catchexception.CatchException;

import java.util.List;
import java.util.regex.Pattern;

/**
 * One listener class serves three dialogs; host and data are cast by kind inside onClick, so each
 * constructor call must pair kind, host and data as those casts expect.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * 0 is the main menu, 1 is the sort dialog, and any other value (the selection constructor
     * uses 2) is a single-choice row selection.
     */
    public final int kind;
    /**
     * The ImagesActivity for kinds 0 and 1, or the ChoiceAdapter for the selection kind.
     */
    public final Object host;
    /**
     * An ActionList for kind 0, the SortingAdapter for kind 1, or the ChoiceSelection for the
     * selection kind.
     */
    public final Object data;

    /**
     * Used for the menu (kind 0, with data an ActionList) and for the sort dialog (kind 1, with
     * data the SortingAdapter).
     */
    public DialogClickHandler(ImagesActivity activity, Object data, int kind) {
        this.kind = kind;
        this.host = activity;
        this.data = data;
    }

    /**
     * Used as the row listener of the language list; it fixes kind 2, so onClick falls into the
     * default branch.
     */
    public DialogClickHandler(ChoiceSelection selection, ChoiceAdapter adapter) {
        this.kind = 2;
        this.data = selection;
        this.host = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object host = this.host;
        Object data = this.data;
        switch (kind) {
            case 0: {
                ImagesActivity activity = (ImagesActivity) host;
                // The clicked position must lie within items or get throws; the item's id is a
                // drawable resource id that serves as the action key below.
                ActionItem item = (ActionItem) ((ActionList) data).items.get(which);
                switch (item.id) {
                    case R.drawable.menu_delete_all: {
                        List list2 = ImagesActivity.typeOrder;
                        // With storage permission the code scans for existing files; without it,
                        // it requests write permission instead.
                        if (activity.hasStoragePermission()) {
                            // Look for the app's ringtone files in the media store
                            boolean found = false;
                            Cursor cursor = null;
                            // Only the file path column is read.
                            String[] proj = {"_data"};
                            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            try {
                                // The SQL filter narrows rows to ogg audio whose path fits the
                                // like argument; the regex below then tests each returned path
                                // again.
                                String selection2 = "mime_type='audio/ogg' AND _data like ? ";
                                String patternStr = ListLoadTask.pattern;
                                String[] selArgs = new String[]{
                                    "%/animals_%.ogg"
                                };
                                Pattern pattern = Pattern.compile(patternStr);
                                cursor = activity.getContentResolver().query(
                                    contentUri, proj, selection2, selArgs, null);
                                // A null or empty cursor leaves found false; moveToFirst is needed
                                // before the first row can be read.
                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    do {
                                        String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                                        // The scan stops at the first path in which the regex
                                        // finds a match, so one matching file is enough.
                                        if (path != null && pattern.matcher(path).find()) {
                                            found = true;
                                            break;
                                        }
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            if (found) {
                                activity.requestWriteSettings();
                            }
                            break;
                        }
                        ActivityCompat.shouldShowRequestPermissionRationale(activity.activity, "android.permission.READ_EXTERNAL_STORAGE");
                        // Nothing is scanned here; the permission result is delivered to the
                        // activity's permission callback under this request code.
                        ActivityCompat.requestPermissions(activity.activity, new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        }, 730731125);
                        break;
                    }
                    case R.drawable.menu_language:
                        activity.permissionPending = true;
                        // selection keeps the current language, while selCopy below tracks the row
                        // picked while the dialog is open.
                        ChoiceSelection selection = new ChoiceSelection();
                        // -1 means the current language and country pair is not in the list, so
                        // selectedItem keeps its initial value.
                        int pos = selection.checkLanguagePosition(
                            activity.language, activity.country);
                        if (pos != -1) {
                            selection.selectedItem = pos;
                        }
                        BaseAdActivity ctx2 = activity.context;
                        AlertDialog.Builder b = DialogUtils.createBuilder(ctx2);
                        b.setTitle(ctx2.getResources().getString(R.string.changeLangTitle));
                        ChoiceSelection selCopy = new ChoiceSelection();
                        selCopy.selectedItem = selection.selectedItem;
                        ChoiceAdapter dlgAdap = new ChoiceAdapter(ctx2, R.layout.lang_list_item);
                        dlgAdap.layoutResId = R.layout.lang_list_item;
                        dlgAdap.context = ctx2;
                        dlgAdap.selection = selCopy;
                        // Each row tap runs a kind-2 handler that writes the row index into
                        // selCopy and refreshes dlgAdap, which moves the checked mark without
                        // closing the dialog.
                        b.setSingleChoiceItems(dlgAdap, selection.selectedItem, new DialogClickHandler(selCopy, dlgAdap));
                        // OK receives both the selection as it was when the dialog opened and the
                        // one picked inside the dialog.
                        b.setPositiveButton(ctx2.getResources().getString(R.string.buttonOK), new ChoiceClickListener(selection, selCopy, ctx2));
                        String neutralTxt = ctx2.getResources().getString(R.string.buttonSystem);
                        ButtonClickListener neutralClk = new ButtonClickListener(7);
                        b.setNeutralButton(neutralTxt, neutralClk);
                        b.setNegativeButton(ctx2.getResources().getString(R.string.buttonCancel), new ButtonClickListener(8));
                        Dialog langDlg = b.create();
                        langDlg.setOnDismissListener(new DismissListener(ctx2, 1));
                        langDlg.setOwnerActivity(ctx2);
                        langDlg.show();
                        break;
                    case R.drawable.menu_rate:
                        DialogUtils.onRateRequested(activity.context);
                        // Opens the store page by package name after the rate hook has run.
                        ImagesActivity.openExternalLink(
                            activity.activity, activity.getPackageName());
                        break;
                    case R.drawable.menu_info:
                        activity.permissionPending = true;
                        AlertDialog.Builder b2 = DialogUtils.createBuilder(activity.context);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View termView = inflater.inflate(R.layout.info_dialog, null);
                        b2.setView(termView);
                        TextView termTxt = (TextView) termView.findViewById(R.id.info_text_view);
                        try {
                            // The resource is split into parts that are joined with no separator;
                            // for example ["A","B"] shows "AB". An empty array leaves the layout's
                            // own text.
                            String[] arr = activity.getResources().getStringArray(R.array.info_text);
                            if (arr.length > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (String part : arr) {
                                    sb.append(part);
                                }
                                termTxt.setText(sb.toString());
                            }
                        } catch (Exception e) {
                            CatchException.logException(e);
                        }
                        b2.setPositiveButton(activity.getResources().getString(R.string.buttonOK),
                            new ButtonClickListener(4));
                        activity.pauseBanner();
                        activity.progressDialog = b2.create();
                        activity.progressDialog.setOnDismissListener(new DismissHandler(activity, 5));
                        // Not cancelable, so back presses and outside taps do not close it; when
                        // it is dismissed, DismissHandler kind 5 runs.
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.setOwnerActivity(activity);
                        activity.progressDialog.show();
                        break;
                    case R.drawable.menu_privacy:
                        final ImagesActivity ctx3 = activity;
                        ctx3.permissionPending = true;
                        ImagesActivity.showPrivacyDialog(ctx3, true);
                        break;
                    case R.drawable.menu_feedback:
                        ImagesActivity.sendFeedbackEmail(activity, "");
                        break;
                    case R.drawable.menu_remove_ads:
                        final ImagesActivity ctx = activity;
                        final BillingManager mgr = ctx.billingManager;
                        // With no billing manager, this item does nothing beyond closing the menu.
                        if (mgr != null) {
                            try {
                                // The product id is decoded at click time; a failure here is
                                // caught below and reported like any purchase error.
                                final String id = StringDecryptor.decrypt("h0R6JNE4k5qSsPLjI6RTNdg8QXfYk9X4W2dQCsun2YjFym0gcXx1TbUyebXbopOTWxn/NXIbTxE=\n");
                                SequentialExecutorWorker task = new SequentialExecutorWorker(
                                    mgr,
                                    id,
                                    5,
                                    false
                                );
                                // When the billing client is not connected, the task goes to the
                                // client wrapped in DeferredAction. Otherwise it runs right away.
                                if (!mgr.serviceConnected) {
                                    mgr.billingClient.startConnection(new DeferredAction(mgr, task, 11, false));
                                } else {
                                    task.run();
                                }
                            } catch (Exception error) {
                                // Any exception from decoding, building or running the purchase
                                // task is shown to the user with its text.
                                ctx.showErrorForException("Purchase exception: " + error.toString());
                            }
                        }
                        break;
                    case R.drawable.menu_share:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.SUBJECT",
                            activity.getString(R.string.share_subject));
                        // The text is share_text, then ".\n\n", then store_link_prefix and the
                        // package name, so the link ends with this app's id.
                        String shareText = activity.getString(R.string.share_text) + ".\n\n"
                            + activity.getString(R.string.store_link_prefix)
                            + activity.getPackageName();
                        intent.putExtra("android.intent.extra.TEXT", shareText);
                        intent.setType("text/plain");
                        // resolveActivity returns null when no app handles the intent; in that
                        // case a toast is shown and no chooser is started.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(
                                Intent.createChooser(intent, activity.getString(R.string.share_via)));
                        } else {
                            activity.showToastResId(R.string.no_app_to_handle, 1);
                        }
                        break;
                    case R.drawable.menu_sort: {
                        activity.permissionPending = true;
                        AlertDialog.Builder sortBuilder = DialogUtils.createBuilder(activity.context);
                        sortBuilder.setTitle(R.string.sort_title);
                        // Order matters: index 0 is default, 1 ascending and 2 descending,
                        // matching the which values handled in kind 1.
                        String[] sortNames = {activity.getString(R.string.sort_default), activity.getString(R.string.sort_ascending),
                            activity.getString(R.string.sort_descending)};
                        int currentSorting = activity.sortingType;
                        SortingAdapter sortAdapter = new SortingAdapter(activity, R.layout.sort_list_item);
                        sortAdapter.layoutResId = R.layout.sort_list_item;
                        sortAdapter.context = activity;
                        sortAdapter.items = sortNames;
                        sortAdapter.checkedItem = currentSorting;
                        // The current sortingType is the pre-checked row; a tap goes to the kind-1
                        // branch with the SortingAdapter as data.
                        sortBuilder.setSingleChoiceItems(sortAdapter, activity.sortingType, new DialogClickHandler(activity, sortAdapter, 1));
                        activity.progressDialog = sortBuilder.create();
                        activity.progressDialog.setOnDismissListener(new DismissHandler(activity, 8));
                        activity.progressDialog.setOwnerActivity(activity);
                        activity.pauseBanner();
                        activity.progressDialog.show();
                        break;
                    }
                    case R.drawable.menu_terms: {
                        activity.permissionPending = true;
                        AlertDialog.Builder webBuilder = DialogUtils.createBuilder(activity.context);
                        LayoutInflater layoutInflater = activity.getLayoutInflater();
                        View webDialogView;
                        // If inflation fails, a toast is shown, the banner resumes and break
                        // leaves the item switch, so the menu is still dismissed below.
                        try {
                            webDialogView = layoutInflater.inflate(R.layout.terms_of_use_dlg, null);
                            webBuilder.setView(webDialogView);
                        } catch (Exception e) {
                            activity.showToastResId(R.string.no_app_to_handle, 1);
                            activity.resumeBanner();
                            break;
                        }
                        BaseAdActivity baseActivity = activity.context;
                        WebView webView = (WebView) webDialogView.findViewById(R.id.webview);
                        webView.setWebViewClient(new WebViewClient());
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setScrollBarStyle(0);
                        // Layer type 2 is View.LAYER_TYPE_HARDWARE; scrollbar style 0 above is
                        // SCROLLBARS_INSIDE_OVERLAY.
                        webView.setLayerType(2, null);
                        // Pick the page variant matching the current night mode
                        int nightMode = baseActivity.getResources().getConfiguration().uiMode & 0x30;
                        // Undefined (0) or day (16) loads the page with ?s=1, night (32) loads it
                        // with ?s=0, and any other value loads it with no query; concat("") leaves
                        // the string unchanged.
                        webView.loadUrl((nightMode != 0 && nightMode != 16
                            ? nightMode != 32 ? "file:///android_res/raw/terms_of_use.html"
                            : "file:///android_res/raw/terms_of_use.html?s=0"
                            : "file:///android_res/raw/terms_of_use.html?s=1").concat(""));
                        webBuilder.setPositiveButton(activity.getResources().getString(R.string.buttonOK), new ButtonClickListener(3));
                        SwitchMaterial termsSwitch = (SwitchMaterial) webDialogView.findViewById(R.id.personalized_ads_switch);
                        // The switch shows the stored non-personalized-ads flag from
                        // "ARpreferences", which is false when it was never saved.
                        termsSwitch.setChecked(activity.context.getApplicationContext()
                            .getSharedPreferences("ARpreferences", Context.MODE_PRIVATE)
                            .getBoolean(BaseAdActivity.KEY_NON_PERSONALIZED_ADS, false));
                        termsSwitch.setOnCheckedChangeListener(new TermsSwitchListener(activity));
                        String linkText = activity.getString(R.string.requestRemoveData);
                        SpannableString underlinedLink = new SpannableString(linkText);
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the underline covers the
                        // whole text.
                        underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 33);
                        TextView linkView = (TextView) webDialogView.findViewById(R.id.clear_analytics_data);
                        linkView.setText(underlinedLink);
                        linkView.setOnClickListener(new ViewClickListener(activity, 8));
                        // A one-element array gives the consent link listener and the dismiss
                        // listener one shared, mutable flag.
                        boolean[] clicked = {false};
                        // The manage-options link keeps its layout's default visibility unless
                        // consent options are available.
                        if (activity.consentAvailable) {
                            String consentText = activity.getString(R.string.manageOptions);
                            SpannableString underlinedConsent = new SpannableString(consentText);
                            underlinedConsent.setSpan(new UnderlineSpan(), 0, underlinedConsent.length(), 33);
                            TextView consentView = (TextView) webDialogView.findViewById(R.id.manage_options);
                            consentView.setText(underlinedConsent);
                            consentView.setOnClickListener(new TermsLinkClickListener(activity, clicked, webDialogView));
                            consentView.setVisibility(View.VISIBLE);
                        }
                        activity.progressDialog = webBuilder.create();
                        // The dismiss listener gets the same flag and the WebView, so it can see
                        // whether the link was used.
                        activity.progressDialog.setOnDismissListener(new TermsDismissListener(activity, clicked, webView));
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.setOwnerActivity(activity);
                        activity.progressDialog.show();
                        break;
                    }
                    default:
                        break;
                }
                // Reached after every item branch, including the permission and error paths, so
                // the menu closes whatever was picked; unknown ids do nothing else.
                dialog.dismiss();
                return;
            }
            case 1: {
                ImagesActivity activity = (ImagesActivity) host;
                switch (which) {
                    // Ascending and descending only set the type, stop playback and re-sort the
                    // current list.
                    case 1: {
                        activity.sortingType = 1;
                        activity.stopPlayback();
                        activity.sortItems();
                        break;
                    }
                    case 2: {
                        activity.sortingType = 2;
                        activity.stopPlayback();
                        activity.sortItems();
                        break;
                    }
                    // Row 0 or any other index resets to default order by reselecting the current
                    // animals type instead of sorting.
                    default: {
                        activity.sortingType = 0;
                        activity.selectAnimalsType(activity.animalsType);
                        break;
                    }
                }
                SortingAdapter adapter = (SortingAdapter) data;
                // The check mark moves only for an index inside the option list, yet
                // notifyDataSetChanged still runs in every case.
                if (which < adapter.items.length) {
                    adapter.checkedItem = which;
                }
                adapter.notifyDataSetChanged();
                // The choice is saved under "sortingType" in "ARpreferences"; apply writes it
                // asynchronously.
                SharedPreferences.Editor editor = activity.getApplicationContext()
                    .getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).edit();
                editor.putInt("sortingType", activity.sortingType);
                editor.apply();
                dialog.dismiss();
                return;
            }
            // Selection kind: records the row and redraws the list; the dialog is not dismissed
            // here.
            default:
                ((ChoiceSelection)data).selectedItem = which;
                ((ChoiceAdapter)host).notifyDataSetChanged();
                return;
        }
    }
}
