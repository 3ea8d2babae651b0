/*
 * Runs the main sound-list screen. It loads parallel title, file-name and description arrays from
 * resources, then builds the list from the chosen category, search phrase and sort order. It plays
 * previews, and lets the user set a sound as ringtone, notification, alarm or contact ringtone, or
 * delete stored sounds from the media store. Setting and deleting pass through permission dialogs
 * and the system write-settings page before the work runs, either on the single-thread
 * workerExecutor or in place. A deleted file that is still a system default has its type recorded
 * in typesToRestore, which applyPendingDefaults then resolves. onCreate must create listController
 * before anything rebuilds the list.
 */
package com.cydafen.animalringtones;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.medio.audioplayer.AudioPlayer;
import com.medio.catchexception.CatchException;
import com.medio.compliance.UserAgeAndConsentManager;
import com.medio.locale.LocaleManager;
import com.medio.myutilities.CustomSnackBar;
import com.medio.myutilities.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagOptionSingleton;

import unnamed.ActivityDialogListener;
import unnamed.AdApplication;
import unnamed.BaseActivity;
import unnamed.ButtonClickListener;
import unnamed.CheckedChangeListener;
import unnamed.ClickHandler;
import unnamed.ConsentCallback;
import unnamed.DelayedRunnable;
import unnamed.DialogActionListener;
import unnamed.DialogDismissListener;
import unnamed.DialogUtils;
import unnamed.DismissHandler;
import unnamed.DispatchRunnable;
import unnamed.FailureListener;
import unnamed.ItemAdapter;
import unnamed.ItemChange;
import unnamed.LayoutChangeListener;
import unnamed.ListController;
import unnamed.ListItem;
import unnamed.ListLoadTask;
import unnamed.NetworkRebindListener;
import unnamed.PlayerListener;
import unnamed.QueryTextListener;
import unnamed.ResultCallback;
import unnamed.RingtoneItem;
import unnamed.SavedSoundsReceiver;
import unnamed.SequentialExecutorWorker;
import unnamed.SetAsChoice;
import unnamed.SetupListener;
import unnamed.SortComparator;
import unnamed.ViewClickListener;

/**
 * All screen state sits in public fields, so the listener and callback objects can read and change
 * it; each of those objects is built with this activity and a numeric selector.
 */
public class ImagesActivity extends BaseActivity {
  // First entry is the animals type shown on a fresh start
  public static final List typeOrder =
      Arrays.asList(new Integer[] {98, 97, 99, 0, 1, 2, 3, 4, 5, 6, 7, 8});
  /**
   * Titles, iconNames and descriptions are parallel lists indexed by a sound's base position.
   * getRingtoneFileName, getDisplayTitle and rebuildAdapterItems all look up the same index in
   * them, so the three resource arrays must stay the same length and order.
   */
  public ArrayList titles;
  public ArrayList iconNames;
  public ArrayList descriptions;
  /**
   * Category code. Values 0 to 8 map to single-category radio buttons in selectAnimalsType, 97
   * means stored sounds and 99 means likes. Value 98 and any other code fall through to the full
   * list with the "all" radio button.
   */
  public int animalsType;
  /**
   * 0 keeps resource order, while 1 and 2 pick the comparator mode used in sortItems. It is
   * restored from instance state, or on a fresh start from the "sortingType" preference.
   */
  public int sortingType;
  /**
   * Holds the last UI night mask seen by onConfigurationChanged. It starts at 0, so the first
   * configuration that reports a non-zero night mask recolours the toolbar.
   */
  public int nightMode;
  /**
   * Cleared by startSetRingtoneTask before each new set task. It survives recreation under the key
   * "newRingtonUri", and only when it is non-null.
   */
  public Uri newRingtoneUri = null;
  /**
   * The item chosen for "set as". startSetRingtoneTask snapshots it, so a later selection cannot
   * change a task that is already queued.
   */
  public final RingtoneItem ringtonePosition = new RingtoneItem();
  /**
   * Holds a RingtoneManager type (1 ringtone, 2 notification, 4 alarm) or 3 for a contact
   * ringtone; 3 does not clash with the three system values.
   */
  public int setAsType = 0;
  /**
   * The item waiting to be deleted. A basePosition of -1 means nothing is pending, and
   * handleRemovingPosition then does nothing.
   */
  public final RingtoneItem removingPosition = new RingtoneItem();
  /**
   * Holds one entry per index of the selected image array, and a non-zero entry lets
   * rebuildAdapterItems include that base position. selectAnimalsType rebuilds it for every
   * category.
   */
  public final ArrayList checkedFlags = new ArrayList<>();
  public AudioPlayer audioPlayer = null;
  public ListController listController = null;
  /**
   * Adapter positions currently marked as playing. playPreview appends to it, and
   * clearPlayingMarks resets the marks and empties it.
   */
  public final ArrayList playingPositions = new ArrayList<>();
  /**
   * Used as a set of RingtoneManager types whose default points at a deleted app file; every value
   * is TRUE. The delete methods fill it, applyPendingDefaults drains it, and onRingtonePicked
   * clears it.
   */
  public final ConcurrentHashMap typesToRestore = new ConcurrentHashMap<>();
  /**
   * Reset to false each time one of the permission dialogs is shown.
   */
  public boolean permissionPending = false;
  /**
   * Set by the consent answer when the user may change the privacy options.
   */
  public boolean consentAvailable = false;
  /**
   * Base positions of liked sounds. updateLikedPositions keeps only values below iconNames.size(),
   * so selectAnimalsType can use them as indexes into checkedFlags for the likes view.
   */
  public final ArrayList likedPositions = new ArrayList<>();
  /**
   * RingtoneItem entries of sounds already stored. selectAnimalsType reads their basePosition for
   * the stored-sounds view (97), and refreshAdapterStates passes the list to the adapter.
   */
  public final ArrayList savedPositions = new ArrayList<>();
  /**
   * The media scan in flight. It is cancelled before a new scan starts and in onDestroy.
   */
  public ListLoadTask loadTask = null;
  /**
   * Stays -1 unless the activity was started as a system ringtone picker with a positive type.
   * While it is set, "set as" uses that type directly, back finishes the activity instead of
   * showing the exit dialog, and the write-settings prompt is skipped.
   */
  public int ringtoneType = -1;
  /**
   * Search text. When empty every allowed item is shown; otherwise rebuildAdapterItems keeps
   * titles that contain it, ignoring case.
   */
  public String filteringPhrase = "";
  public int spareCountA = 0;
  public int playClickCount = 0;
  public int pauseClickCount = 0;
  /**
   * A single thread, so set tasks run one at a time in the order they were submitted. onDestroy
   * shuts it down.
   */
  public final ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
  public boolean spareFlag = false;
  /**
   * AndroidX requires result launchers to be registered before the activity is started, hence
   * field initialisers. Each launcher gets its own ResultCallback selector, 0 to 6, so the
   * callback can tell the results apart.
   */
  public final ActivityResultLauncher setSoundWriteSettingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 0));
  public final ActivityResultLauncher contactPickLauncher =
      registerForActivityResult(new ActivityResultContracts.PickContact(), new ResultCallback(this, 1));
  public final ActivityResultLauncher storageAppSettingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 2));
  public final ActivityResultLauncher contactsAppSettingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 3));
  public final ActivityResultLauncher deleteAllWriteSettingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 4));
  public final ActivityResultLauncher deleteOneWriteSettingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 5));
  public final ActivityResultLauncher ringtonePickerLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 6));
  /**
   * One listener shared by every category radio button in onCreate.
   */
  public final ViewClickListener clickListener = new ViewClickListener(this, 3);

  /**
   * Builds a mailto URI whose subject is a formatted resource string, filled in order with app
   * name, version name, version code, system country, OS release, manufacturer and model. The body
   * is URI-encoded and the recipient comes from a resource. If the package lookup fails, the
   * version name stays "" and the code becomes 0.
   */
  public static void sendFeedbackEmail(BaseAdActivity activity, String body) {
    String versionName = "";
    int versionCode;
    try {
      PackageInfo packageInfo =
          activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      versionName = packageInfo.versionName;
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      versionCode = 0;
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(
        Uri.parse(
            new StringBuilder("mailto:?subject=")
                .append(
                    String.format(
                        activity.getString(R.string.email_feedback_subject),
                        activity.getString(R.string.app_name),
                        versionName,
                        Integer.valueOf(versionCode),
                        LocaleManager.getSystemCountry(activity),
                        Build.VERSION.RELEASE,
                        Build.MANUFACTURER,
                        Build.MODEL))
                .append("&body=")
                .append(Uri.encode(body))
                .append("&to=")
                .append(activity.getString(R.string.feedback_addr))
                .toString()));
    // Without any mail handler, startActivity throws and a long toast is shown instead.
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException anfe) {
      activity.showToastResId(R.string.cannot_send_email, 1);
    }
  }

  /**
   * Tries the primary store prefix plus locationId first, then the alternative prefix, each only
   * if some activity resolves it. A toast is shown when neither resolves or when anything throws.
   */
  public static void openExternalLink(BaseAdActivity activity, String locationId) {
    Intent intent =
        new Intent(
            Intent.ACTION_VIEW,
            Uri.parse(activity.getString(R.string.appstore_http_prefix) + locationId));
    try {
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivity(intent);
        return;
      }
      Intent altIntent =
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse(activity.getString(R.string.appstore_http_prefix_alt) + locationId));
      if (altIntent.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivity(altIntent);
        return;
      }
      activity.showToast(activity.getString(R.string.app_store_exception), 1);
    } catch (Exception e) {
      CatchException.logException(e);
      activity.showToast(activity.getString(R.string.app_store_exception), 1);
    }
  }

  /**
   * Applies the URI chosen in the system ringtone picker to every type left in typesToRestore,
   * then shows a short "done" toast. From API 33 the typed getParcelableExtra overload is used;
   * older releases use the untyped one and a cast.
   */
  public static void onRingtonePicked(ImagesActivity owner, ActivityResult result) {
    ConcurrentHashMap types = owner.typesToRestore;
    owner.checkPackageName();
    try {
      // A cancelled picker leaves the defaults untouched.
      if (result.getResultCode() == RESULT_OK) {
        Intent intent = result.getData();
        if (intent != null) {
          Uri pickedUri;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickedUri =
                intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
          } else {
            pickedUri = (Uri) intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
          }
          // A null picked URI sets nothing and shows no toast.
          if (pickedUri != null) {
            for (Integer type : (Set<Integer>) types.keySet()) {
              RingtoneManager.setActualDefaultRingtoneUri(
                  owner.getApplicationContext(), type, pickedUri);
            }
            owner.showToast(owner.getString(R.string.done), 0);
          }
        }
      }
    } catch (Exception e) {
      CatchException.logException(e);
    } finally {
      // The map is emptied whatever the outcome, so the next deletion starts recording types from
      // scratch.
      types.clear();
    }
  }

  /**
   * Shows the privacy dialog with two anchor links. forceOptions gives Accept (dialog listener
   * selector 3) and Cancel buttons; otherwise there is only OK. The dialog is kept in
   * progressDialog, and the banner is paused before it shows.
   */
  public static void showPrivacyDialog(ImagesActivity owner, boolean forceOptions) {
    AlertDialog.Builder builder = DialogUtils.createBuilder(owner.context);
    View view = owner.getLayoutInflater().inflate(R.layout.privacy_policy, null);
    builder.setView(view);

    String html =
        "<html><a href=\""
            + owner.getString(R.string.privacy_policy_uri)
            + "\">"
            + owner.getString(R.string.privacy_policy)
            + "</a></html>";
    String eula_html =
        "<html><a href=\""
            + owner.getString(R.string.terms_and_conditions_uri)
            + "\">"
            + owner.getString(R.string.eula)
            + "</a></html>";
    TextView tx = (TextView) view.findViewById(R.id.privacy_policy_link);
    TextView eula = (TextView) view.findViewById(R.id.eula_link);
    // The two-argument Html.fromHtml exists from API 24; older releases fall back to the
    // single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      tx.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
      eula.setText(Html.fromHtml(eula_html, Html.FROM_HTML_MODE_LEGACY));
    } else {
      tx.setText(Html.fromHtml(html));
      eula.setText(Html.fromHtml(eula_html));
    }

    // LinkMovementMethod makes the anchor spans respond to taps; without it the links would render
    // but do nothing.
    tx.setMovementMethod(LinkMovementMethod.getInstance());
    eula.setMovementMethod(LinkMovementMethod.getInstance());

    if (forceOptions) {
      builder.setPositiveButton(
          owner.getResources().getString(R.string.accept), new ActivityDialogListener(owner, 3));
      builder.setNegativeButton(
          owner.getResources().getString(R.string.cancel), new ButtonClickListener(5));
    } else {
      builder.setPositiveButton(
          owner.getResources().getString(R.string.ok), new ButtonClickListener(6));
    }

    owner.progressDialog = builder.create();
    owner.progressDialog.setOnDismissListener(new DismissHandler(owner, 6));
    owner.progressDialog.setCancelable(true);
    owner.progressDialog.setOwnerActivity(owner);
    owner.pauseBanner();
    owner.progressDialog.show();
  }

  /**
   * Creates the directory if it is missing, then requires that it is a directory and writable. The
   * non-short-circuit & evaluates all three parts. Example: an existing read-only folder gives
   * true & true & false, which is false; a failed mkdir makes isDirectory false.
   */
  public static boolean isWritableDirectory(File directory) {
    File file = new File(directory.getAbsolutePath());
    return (!file.exists() ? file.mkdir() : true) & file.isDirectory() & file.canWrite();
  }

  /**
   * Returns the media-store _ID of an audio row, or -1 when none matches or the query throws.
   * Below API 29 it matches the DATA column with LIKE and takes the first row. From 29 it selects
   * rows whose RELATIVE_PATH is LIKE relativeLocation plus "/" (for example "Ringtones" becomes
   * "Ringtones/") and picks the first whose DATA contains mediaPathStart.
   */
  public static long findMediaId(
      Uri mediaUri, String mediaPathStart, ContentResolver resolver, String relativeLocation) {
    Cursor cursor = null;
    long mediaId = -1;
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        String[] projection = new String[] {MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
        // mediaPathStart is used as the LIKE pattern unchanged, so any wildcards must come from
        // the caller.
        String[] selectionArgs = new String[] {mediaPathStart};

        cursor = resolver.query(mediaUri, projection, selection, selectionArgs, null);
        if (cursor != null && 0 < cursor.getCount()) {
          cursor.moveToFirst();
          int id = cursor.getColumnIndex(projection[0]);
          mediaId = cursor.getLong(id);
        }
      } else {
        String[] projection =
            new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        String selection = MediaStore.Audio.Media.RELATIVE_PATH + " LIKE ?";
        String[] selectionArgs = new String[] {relativeLocation + "/"};

        cursor = resolver.query(mediaUri, projection, selection, selectionArgs, null);
        if (cursor != null && 0 < cursor.getCount()) {
          cursor.moveToFirst();
          do {
            String path = cursor.getString(cursor.getColumnIndex(projection[1]));
            // Here the match is a plain substring test, not LIKE, so a % or _ in mediaPathStart is
            // matched literally.
            if (path != null) if (path.contains(mediaPathStart)) {
              int id = cursor.getColumnIndex(projection[0]);
              mediaId = cursor.getLong(id);
              break;
            }

          } while (cursor.moveToNext());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    } finally {
      if (cursor != null) cursor.close();
    }
    return mediaId;
  }

  /**
   * Tries candidate roots in a fixed order and returns the first directory that
   * isWritableDirectory accepts, or null. Each check may create the directory on that candidate as
   * a side effect, so earlier candidates can leave empty folders behind.
   */
  public static File findStorageDirectory(BaseAdActivity activity, String directory) {
    File storage;

    /*
     * (1) check general external storage
     */
    String path = Environment.getExternalStorageDirectory().getPath();
    if (!path.endsWith("/")) path = path.concat("/");
    storage = new File(path + directory);
    if (ImagesActivity.isWritableDirectory(storage)) {
      return storage;
    }

    /*
     * (2) check standard external directory
     */
    storage = Environment.getExternalStoragePublicDirectory(directory);
    if (ImagesActivity.isWritableDirectory(storage)) {
      return storage;
    }

    /*
     * (3) check the roots of the app's external files directories
     */
    File[] files = ContextCompat.getExternalFilesDirs(activity, null);
    if (files != null) {
      for (File file : files) {
        if (file == null) continue;
        // Keeps the part before "/Android". For example
        // "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0".
        path = file.getPath().split("/Android")[0];

        storage = new File(path + "/" + directory);
        if (ImagesActivity.isWritableDirectory(storage)) {
          return storage;
        }
      }
    }

    /*
     * (4) check every entry of /storage
     */
    File[] devs = new File("/storage/").listFiles();
    if (devs != null) {
      for (File file : devs) {
        if (file == null) continue;
        storage = new File(file.getAbsolutePath() + "/" + directory);
        if (ImagesActivity.isWritableDirectory(storage)) {
          return storage;
        }
      }
    }

    /*
     * (5) Use mounted path when possible
     */
    String output = "";
    try {
      // Runs the mount command with stderr merged in, waits for it to exit, then reads its whole
      // output into one string. Any failure leaves the output empty, and the mount-based steps are
      // then skipped.
      Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
      process.waitFor();
      InputStream is = process.getInputStream();
      byte[] buffer = new byte[1024];
      int read;
      while ((read = is.read(buffer)) != -1) {
        output += new String(buffer, 0, read);
      }
      is.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The first pass looks at lines naming /dev/block/vold and takes words that start with "/", do
    // not contain "vold", and end in a four-hex, dash, four-hex volume label, for example
    // "/storage/1a2b-3c4d". matches() needs the whole word to fit, so the label must end the word.
    if (!output.trim().isEmpty()) {
      String[] lines = output.split("\n");
      for (String line : lines) {
        if (line.toLowerCase().contains("/dev/block/vold")) {
          for (String word : line.split(" ")) {
            if (word.startsWith("/")
                && !word.toLowerCase(Locale.US).contains("vold")
                && word.toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
              storage = new File(word + "/" + directory);
              if (ImagesActivity.isWritableDirectory(storage)) {
                return storage;
              }
            }
          }
        }
      }
      // The second pass accepts vold lines that mention one of the listed filesystems followed
      // later by "rw", skipping any line containing "asec", and tries every absolute word on them.
      for (String line : lines) {
        if (!line.toLowerCase(Locale.US).contains("asec")
            && line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
          for (String word : line.split(" ")) {
            if (word.startsWith("/") && !word.toLowerCase(Locale.US).contains("vold")) {
              storage = new File(word + "/" + directory);
              if (ImagesActivity.isWritableDirectory(storage)) {
                return storage;
              }
            }
          }
        }
      }
    }

    /*
     * (6) known vendor specific locations
     */
    String pathEnv = System.getenv("SECONDARY_STORAGE");
    if (pathEnv == null || pathEnv.length() == 0) {
      pathEnv = System.getenv("EXTERNAL_SDCARD_STORAGE");
      if (pathEnv == null) pathEnv = "";
    }

    for (String tryPath :
        Arrays.asList(
            new String[] {
              "/HWUserData",
              "/LocalDisk",
              "/FAT",
              "/mnt/emmc",
              "/mnt/ext_card",
              "/mnt/extern_sd",
              "/mnt/extsd",
              "/mnt/ext_sd",
              "/mnt/ext_sdcard",
              "/mnt/external",
              "/mnt/external1",
              "/mnt/external_sd",
              "/mnt/external_sdcard",
              "/mnt/externalSdCard",
              "/mnt/extsdcard",
              "/mnt/extSdCard",
              "/mnt/flash",
              "/mnt/media",
              "/mnt/media_rw/sdcard1",
              "/mnt/nand",
              "/mnt/sdcard",
              "/mnt/sdcard/_ExternalSD",
              "/mnt/sdcard/ext_sd",
              "/mnt/sdcard/extStorages/SdCard",
              "/mnt/sdcard/external_sd",
              "/mnt/sdcard/external_sdcard",
              "/mnt/sdcard/SD_CARD",
              "/mnt/sdcard/sdcard1",
              "/mnt/sdcard/sdcard2",
              "/mnt/sdcard/tflash",
              "/mnt/sdcard/removable_sdcard",
              "/mnt/sdcard-ext",
              "/mnt/sdcard2",
              "/removable/microsd",
              "/Removable/MicroSD",
              "/Removable/SD",
              "/sdcard/sd",
              "/storage/sdcard0",
              "/storage/sdcard0/external_sdcard",
              "/storage/sdcard1",
              "/storage/extsdcard",
              "/storage/extSdCard",
              "/storage/external_SD",
              "/storage/ext_sd",
              "/storage/removable/sdcard1",
              "/storage/usbcard1",
              "/data/sdext",
              "/data/sdext2",
              "/data/sdext3",
              "/data/sdext3",
              "/media/external",
              "/media/external/audio/media",
              pathEnv
            })) {
      storage = new File(tryPath + "/" + directory);
      if (ImagesActivity.isWritableDirectory(storage)) {
        return storage;
      }
    }
    return null;
  }

  /**
   * Restores system defaults for every type recorded in typesToRestore. A type whose saved pre-app
   * URI still resolves to a non-app sound is set back and removed from the map. The types left
   * over are handed to the system ringtone picker, and onRingtonePicked applies its choice to
   * them. Returns true only when the picker was launched; success is never set, so the other path
   * returns false.
   */
  public final boolean applyPendingDefaults() {
    ConcurrentHashMap types = this.typesToRestore;
    // Iterates a copy of the keys so entries can be removed from typesToRestore inside the loop.
    HashSet set = new HashSet<>(types.keySet());
    boolean success = false;
    SharedPreferences prefs = this.getSharedPreferences("ARpreferences", MODE_PRIVATE);
    for (Integer type : (HashSet<Integer>) set) {
      // Reads the URI that saveDefaultRingtone stored under the same "defaultType" plus type key,
      // for example "defaultType4" for alarms. A missing key leaves the type in the map for the
      // picker.
      String defaultUri = prefs.getString("defaultType" + type, null);
      if (defaultUri != null) // found previous setting in preference
      {
        try {
          Uri ringtone = Uri.parse(defaultUri);
          String name = this.getFileNameFromUri(ringtone);
          // A name counts as an app file when it matches the pattern, for example
          // "animals_owl.ogg" or "animals_owl_2.ogg". Those names, empty names and
          // "ringtone_cache" are not restored.
          if (!name.isEmpty()
              && !name.equals("ringtone_cache")
              && !name.matches("animals_([a-zA-Z_]+)([a-zA-Z])(_\\d)?[.]ogg")) {
            // It is an original system sound. Let's set it again
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), type, ringtone);
            types.remove(type);
          }
        } catch (Exception e) {
          CatchException.logException(e);
        }
      }
    }
    // Данные не сохранены и не удалось вызвать их из кэша.
    // Придется попросить пользователя указать, какие установить по умолчанию
    if (types.size() > 0) {
      // The picker offers a default entry and all sound kinds. Its title joins the names of the
      // remaining types with commas, for example the ringtones string, a comma, then the alarms
      // string.
      Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
      String name = "";
      for (Integer type : (Set<Integer>) types.keySet()) {
        if (!name.isEmpty()) name = name.concat(",");
        switch (type) {
          case RingtoneManager.TYPE_RINGTONE:
            name = name + getString(R.string.ringtones);
            break;
          case RingtoneManager.TYPE_NOTIFICATION:
            name = name + getString(R.string.notifications);
            break;
          case RingtoneManager.TYPE_ALARM:
            name = name + getString(R.string.alarms);
            break;
        }
      }
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, name);
      try {
        this.ringtonePickerLauncher.launch(intent);
      } catch (Exception e) {
        CatchException.logException(e);
        showToast(getString(R.string.app_store_exception), 1);
      }
    }
    // True whenever types remained for the picker, even if the launch itself threw.
    return types.size() > 0 ? true : success;
  }

  /**
   * Snapshots the selected item and type and clears newRingtoneUri. It then queues a
   * DispatchRunnable with selector 4 on the single worker thread, so set requests run in order.
   */
  public final void startSetRingtoneTask() {
    // copy the current position and setting type
    RingtoneItem pos = new RingtoneItem(this.ringtonePosition);
    int type = this.setAsType;
    this.newRingtoneUri = null;
    // change the ringtone in the background thread
    this.workerExecutor.execute(new DispatchRunnable(this, pos, type, 4));
  }

  /**
   * Copies the chosen item into ringtonePosition and picks the target type. id indexes the menu
   * order ringtone, contact, notification, alarm: 0 gives 1, 1 gives 3, 2 gives 2 and 3 gives 4.
   * With id -1 the picker-mode ringtoneType is used. Any other id outside 0 to 3 throws
   * ArrayIndexOutOfBoundsException. Each type then goes through its own permission path.
   */
  public final void onSetAsSelected(int id, RingtoneItem pos) {
    RingtoneItem target = this.ringtonePosition;
    int basePosition = target.basePosition = pos.basePosition;
    target.extPosition = pos.extPosition;
    if (basePosition == -1) CatchException.log("sndPositionForRingtone.basePosition == -1");

    if (id != -1) {
      // options in the order of the "set as" menu
      Context context = this.context;
      context.getString(R.string.ringtones);
      SetAsChoice ringtone = new SetAsChoice(RingtoneManager.TYPE_RINGTONE);
      context.getString(R.string.contact_ringtone);
      SetAsChoice contact = new SetAsChoice(3);
      context.getString(R.string.notifications);
      SetAsChoice notification = new SetAsChoice(RingtoneManager.TYPE_NOTIFICATION);
      context.getString(R.string.alarms);
      this.setAsType =
          (new SetAsChoice[] {ringtone, contact, notification, new SetAsChoice(RingtoneManager.TYPE_ALARM)})[id].type;
    } else {
      this.setAsType = this.ringtoneType;
    }

    // type 3: assigning the sound to a contact
    if (this.setAsType == 3) {
      if (this.hasStoragePermission()
          && ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS")
              == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_CONTACTS")
              == PackageManager.PERMISSION_GRANTED) {
        this.startSetRingtoneTask();
        return;
      }
      if (ActivityCompat.shouldShowRequestPermissionRationale(
          this.activity, "android.permission.READ_EXTERNAL_STORAGE"))
        DialogUtils.markRationaleShown(this.context, "android.permission.READ_EXTERNAL_STORAGE");
      if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.READ_CONTACTS"))
        DialogUtils.markRationaleShown(this.context, "android.permission.READ_CONTACTS");

      String rationale = this.getString(R.string.rationale_storage);
      // The storage explanation is appended only below API 29, and only while read access is
      // missing; from 29 the contacts rationale stands alone.
      String message =
          Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                  && ContextCompat.checkSelfPermission(
                          this.context, "android.permission.READ_EXTERNAL_STORAGE")
                      != PackageManager.PERMISSION_GRANTED
              ? rationale + "\n\n" + this.getString(R.string.external_storage_permission)
              : rationale;

      AlertDialog.Builder builder = DialogUtils.createBuilder(this.context);
      builder.setTitle(R.string.permission_needed);
      builder.setMessage(message);
      builder.setPositiveButton(
          this.getResources().getString(R.string.ok), new ActivityDialogListener(this, 1));
      builder.setNegativeButton(
          this.getResources().getString(R.string.buttonNotNow), new ButtonClickListener(1));
      this.progressDialog = builder.create();
      this.progressDialog.setOnDismissListener(new DismissHandler(this, 1));
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOwnerActivity(this);
      this.pauseBanner();
      this.permissionPending = false;
      this.progressDialog.show();
      return;
    }

    // For the three system types, storage access leads on to the write-settings check. Without it,
    // a dialog with listener selector 0 asks for storage.
    if (this.hasStoragePermission()) {
      this.checkWriteSettingsThenSet();
      return;
    }
    if (ActivityCompat.shouldShowRequestPermissionRationale(
        this.activity, "android.permission.READ_EXTERNAL_STORAGE"))
      DialogUtils.markRationaleShown(this.context, "android.permission.READ_EXTERNAL_STORAGE");

    AlertDialog.Builder builder = DialogUtils.createBuilder(this.context);
    builder.setTitle(R.string.permission_needed);
    String message = this.getString(R.string.external_storage_permission);
    builder.setMessage(message);
    builder.setPositiveButton(
        this.getResources().getString(R.string.ok), new ActivityDialogListener(this, 0));
    builder.setNegativeButton(
        this.getResources().getString(R.string.buttonNotNow), new ButtonClickListener(0));
    this.progressDialog = builder.create();
    this.progressDialog.setOnDismissListener(new DismissHandler(this, 0));
    this.progressDialog.setCancelable(true);
    this.progressDialog.setOwnerActivity(this);
    this.pauseBanner();
    this.permissionPending = false;
    this.progressDialog.show();
  }

  /**
   * Clears the playing mark on every recorded position still inside the adapter. Positions past
   * its end, e.g. after a rebuild, are skipped. A failure on one item is logged and the rest
   * continue. The list is emptied even when there is no controller, and the player controls show
   * the play state again.
   */
  public final void clearPlayingMarks() {
    ArrayList positions = this.playingPositions;
    if (this.listController != null) {
      for (int i = 0; i < positions.size(); i++) {
        int lastPosition = (Integer) positions.get(i);
        ItemAdapter adapter =
            (ItemAdapter)
                ((RecyclerView) this.listController.activity.findViewById(R.id.list_view))
                    .getAdapter();
        try {
          if (lastPosition < adapter.items.size()) {
            ((ListItem) adapter.items.get(lastPosition)).playing = false;
            SystemClock.uptimeMillis();
            adapter.notifyItemChanged(lastPosition, ItemChange.PLAYPAUSE_STATE_CHANGED);
          }
        } catch (Exception e) {
          CatchException.logException(e);
        }
      }
    }
    positions.clear();
    this.setAnimationState(false);
  }

  /**
   * Picks a toast by searching the exception text: the full FileNotFoundException class name wins
   * first, then anything from the java.net package, and everything else gets the generic message.
   */
  public final void showErrorForException(String message) {
    if (message.contains(FileNotFoundException.class.getName())) {
      showToastResId(R.string.error_file_not_found, 1);
      return;
    }
    if (message.contains("java.net.")) {
      // simple network exceptions
      showToastResId(R.string.error_check_network_connection, 1);
      return;
    }
    showToastResId(R.string.un_recognized_exception, 1);
  }

  // Toggle to 'Search' mode
  public final void showSearchView() {
    // Shrinks both floating buttons to mini size and collapses the stop button before the search
    // field appears.
    this.findViewById(R.id.info_button).setVisibility(View.GONE);
    ((MyExtendedFloatingActionButton) this.findViewById(R.id.menu_fab))
        .setSize(FloatingActionButton.SIZE_MINI);
    ((MyExtendedFloatingActionButton) this.findViewById(R.id.stop_fab))
        .setSize(FloatingActionButton.SIZE_MINI);
    ((MyExtendedFloatingActionButton) this.findViewById(R.id.stop_fab)).shrink();

    // beginDelayedTransition animates every layout change made after it inside main_layout, so the
    // search field's appearance is animated.
    TransitionManager.beginDelayedTransition((ViewGroup) this.findViewById(R.id.main_layout));
    SearchView sv = (SearchView) this.findViewById(R.id.search_view);
    sv.setVisibility(View.VISIBLE);
    sv.requestFocus();
    ImageView icon = (ImageView) this.findViewById(R.id.back_image);
    icon.setBackgroundResource(R.drawable.ic_arrow_back_shape);
    icon.setContentDescription(this.getString(R.string.cancel));
    // The back image becomes a tap target with selector 2 while search is open; hideSearchView
    // removes it.
    icon.setOnClickListener(new ViewClickListener(this, 2));
  }

  /**
   * Copies the list, then drops values outside iconNames. remove(value) is given an Integer, so it
   * removes that value rather than an index. Example: with 50 names, [3, 60] becomes [3]. If likes
   * remain and the likes view is shown, that view is rebuilt; if none remain, the likes radio is
   * hidden and the full list (98) is shown instead.
   */
  public final void updateLikedPositions(ArrayList list) {
    ArrayList positions = this.likedPositions;
    positions.clear();
    positions.addAll(list);
    for (Object o : list) {
      Integer value = (Integer) o;
      if (value >= this.iconNames.size()) positions.remove(value);
    }
    if (positions.size() > 0) {
      this.findViewById(R.id.radio_likes).setVisibility(View.VISIBLE);
      if (this.animalsType == 99) {
        selectAnimalsType(this.animalsType);
      }
    } else {
      this.findViewById(R.id.radio_likes).setVisibility(View.GONE);
      if (this.animalsType == 99) selectAnimalsType(98);
    }
  }

  /**
   * Confirmation after a set: the title reads "done", or the switch-to-alarm text when an alarm
   * was set. The dialog is not cancelable, so back and outside taps do not dismiss it; the OK
   * button (selector 1) does.
   */
  public final void showSetAsDialog() {
    AppCompatDialog dialog = new AppCompatDialog(this.context, R.style.app_themed_popup_dialog);
    dialog.setContentView(
        this.activity.getLayoutInflater().inflate(R.layout.on_switch_alarm_indicator, null));
    ((TextView) dialog.findViewById(R.id.on_install_title))
        .setText(
            this.setAsType != RingtoneManager.TYPE_ALARM
                ? this.getString(R.string.done)
                : this.getString(R.string.switch_to_alarm_clock));
    ((MaterialButton) dialog.findViewById(R.id.ok_button))
        .setOnClickListener(new DialogActionListener(this, dialog, 1));
    dialog.setOnDismissListener(new DismissHandler(this, 7));
    this.progressDialog = dialog;
    dialog.setCancelable(false);
    this.progressDialog.setOwnerActivity(this);
    this.pauseBanner();
    this.progressDialog.show();
  }

  /**
   * Same two-step resolve as openExternalLink, but on the bare store prefixes without an id.
   */
  public final void openAppStore() {
    Intent intent =
        new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.app_store_http_prefix)));
    try {
      if (intent.resolveActivity(this.getPackageManager()) != null) {
        this.startActivity(intent);
        return;
      }
      Intent altIntent =
          new Intent(
              Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.app_store_http_prefix_alt)));
      if (altIntent.resolveActivity(this.getPackageManager()) != null) {
        this.startActivity(altIntent);
        return;
      }
      this.showToast(this.getString(R.string.app_store_exception), 1);
    } catch (Exception e) {
      CatchException.logException(e);
      this.showToast(this.getString(R.string.app_store_exception), 1);
    }
  }

  /**
   * Sorting types 1 and 2 sort the adapter's items with a Collator for the app locale, in
   * comparator mode 0 or 1. Each ListItem.position is then renumbered to its new index so
   * positions match adapter order. Type 0 and a missing controller leave the list untouched.
   */
  public final void sortItems() {
    ListController controller = this.listController;
    if (controller != null) {
      AppCompatActivity host = controller.activity;
      int i = 0;
      if (this.sortingType == 1) {
        ItemAdapter adapter =
            (ItemAdapter) ((RecyclerView) host.findViewById(R.id.list_view)).getAdapter();
        Collator collator = Collator.getInstance(LocaleManager.getLocale(adapter.controller.activity));
        ArrayList items = adapter.items;
        Collections.sort(items, new SortComparator(collator, 0));
        for (; i < items.size(); i++) ((ListItem) items.get(i)).position = i;
        adapter.notifyDataSetChanged();
        return;
      }
      if (this.sortingType == 2) {
        ItemAdapter adapter =
            (ItemAdapter) ((RecyclerView) host.findViewById(R.id.list_view)).getAdapter();
        Collator collator = Collator.getInstance(LocaleManager.getLocale(adapter.controller.activity));
        ArrayList items = adapter.items;
        Collections.sort(items, new SortComparator(collator, 1));
        for (; i < items.size(); i++) ((ListItem) items.get(i)).position = i;
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Stops the player and clears the playing marks, but only when something was marked.
   */
  public final void stopPlayback() {
    if (this.audioPlayer != null) this.audioPlayer.stop();
    if (this.playingPositions != null) if (!this.playingPositions.isEmpty())
      clearPlayingMarks();
  }

  /**
   * Records the current default of a type under "defaultType" plus type, so applyPendingDefaults
   * can restore it later. Defaults whose file name is empty or matches the app's file pattern are
   * not recorded, so an earlier system sound is kept rather than overwritten by an app sound.
   */
  public final void saveDefaultRingtone(int type) {
    try {
      Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), type);
      if (defaultUri != null) {
        String fileName = getFileNameFromUri(defaultUri);
        if (!fileName.isEmpty()
            && !fileName.matches(
                "animals_([a-zA-Z_]+)([a-zA-Z])(_\\d)?[.]ogg")) { // not previously set from the app
          SharedPreferences preferences = this.getSharedPreferences("ARpreferences", MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString("defaultType" + type, defaultUri.toString());
          editor.apply();
        }
      }
    } catch (Exception e) {
      CatchException.logException(e);
    }
  }

  public final void checkWriteSettingsThenSet() {
    // In picker mode (ringtoneType set) the write-settings check is skipped and the task starts at
    // once.
    if (!Settings.System.canWrite(this.context) && this.ringtoneType == -1) {
      // As you are not allowed to set ringtones, need to prompt the user.
      AlertDialog.Builder builder = DialogUtils.createBuilder(this.context);
      builder.setTitle(R.string.permission_needed);
      int type = this.setAsType;
      // The message depends on the type: 2 gives the notification text, 3 the contact text, 4 the
      // alarm text, and any other value the ringtone text.
      String message =
          type != RingtoneManager.TYPE_NOTIFICATION
              ? type != 3
                  ? type != RingtoneManager.TYPE_ALARM
                      ? this.getString(R.string.write_settings_permission_ringtone)
                      : this.getString(R.string.write_settings_permission_alarm)
                  : this.getString(R.string.write_settings_permission_contact)
              : this.getString(R.string.write_settings_permission_notify);
      builder.setMessage(message);
      builder.setPositiveButton(
          this.getResources().getString(R.string.ok), new ActivityDialogListener(this, 2));
      builder.setNegativeButton(
          this.getResources().getString(R.string.buttonNotNow), new ButtonClickListener(2));
      this.progressDialog = builder.create();
      this.progressDialog.setOnDismissListener(new DismissHandler(this, 2));
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOwnerActivity(this);
      this.pauseBanner();
      this.progressDialog.show();
      return;
    }
    // run background thread to set ringtone
    this.startSetRingtoneTask();
  }

  /**
   * With write access, removes all stored app sounds and restores the affected defaults. Without
   * it, opens the system page for this package; the result comes back through
   * deleteAllWriteSettingsLauncher.
   */
  public final void requestWriteSettings() {
    if (Settings.System.canWrite(this.context)) {
      // The non-short-circuit & still runs applyPendingDefaults when nothing was deleted. "Done"
      // is shown only when some row was deleted and no picker was opened.
      if (this.deleteStoredAnimalFiles() & !this.applyPendingDefaults()) {
        showToast(getString(R.string.done), 0);
      }
      return;
    }
    // the settings page lets the user allow modifying the system sounds
    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
    // The "package:" URI opens the write-settings page for this app only.
    intent.setData(Uri.parse("package:" + this.getPackageName()));
    try {
      this.deleteAllWriteSettingsLauncher.launch(intent);
    } catch (Exception e) {
      CatchException.logException(e);
      showToast(getString(R.string.no_such_activity_exception), 1);
    }
  }

  /**
   * Deletes the pending item. If its name, for example "name_2", equals the file of any current
   * default once ".ogg" is removed, the deletion affects a system default, so write-settings
   * access is needed first to restore defaults. Otherwise the file is deleted directly. "Done" is
   * shown only when deletion succeeded and no interstitial was shown.
   */
  public final void handleRemovingPosition() {
    RingtoneItem position = this.removingPosition;
    if (position.basePosition != -1) {
      List types =
          Arrays.asList(
              new Integer[] {
                RingtoneManager.TYPE_RINGTONE,
                RingtoneManager.TYPE_NOTIFICATION,
                RingtoneManager.TYPE_ALARM
              });
      String targetName = this.getRingtoneFileName(position);

      boolean needRequestWriteSettings = false;
      for (Integer type : (List<Integer>) types) {
        try {
          Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this.context, type);
          if (uri == null) continue;
          String fileName = this.getFileNameFromUri(uri);
          if (fileName.isEmpty()) continue;
          if (fileName.replace(".ogg", "").contentEquals(targetName)) {
            needRequestWriteSettings = true;
            break;
          }
        } catch (Exception e) {
          CatchException.logException(e);
        }
      }
      if (needRequestWriteSettings) {
        if (Settings.System.canWrite(this.context)) {
          boolean deletedFile = this.deleteRingtoneFile(position);
          boolean changedDefaultSound = this.applyPendingDefaults();
          if (deletedFile && !changedDefaultSound)
            if (!showInterstitialIfReady(this.showAfterTrashInterstitial))
              showToast(getString(R.string.done), 0);
          return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        try {
          this.deleteOneWriteSettingsLauncher.launch(intent);
        } catch (Exception e) {
          CatchException.logException(e);
          showToast(getString(R.string.no_such_activity_exception), 1);
        }
        return;
      }
      if (this.deleteRingtoneFile(position))
        if (!showInterstitialIfReady(this.showAfterTrashInterstitial))
          showToast(getString(R.string.done), 0);
    }
  }

  /**
   * Always returns all three system types, each mapped to its default's file name with ".ogg"
   * removed, or to "" when there is no default or the lookup fails.
   */
  public final ConcurrentHashMap getDefaultRingtoneNames() {
    ConcurrentHashMap map = new ConcurrentHashMap<>();
    List types =
        Arrays.asList(
            new Integer[] {
              RingtoneManager.TYPE_RINGTONE,
              RingtoneManager.TYPE_NOTIFICATION,
              RingtoneManager.TYPE_ALARM
            });
    for (Integer type : (List<Integer>) types) {
      try {
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), type);
        if (defaultUri != null) map.put(type, getFileNameFromUri(defaultUri).replace(".ogg", ""));
        else map.put(type, "");
      } catch (Exception e) {
        CatchException.logException(e);
        map.put(type, "");
      }
    }
    return map;
  }

  /**
   * Returns the resource file name, with "_N" appended when extPosition is above zero; for example
   * "owl" with 2 gives "owl_2". Locale.ENGLISH keeps the digits ASCII.
   */
  public final String getRingtoneFileName(RingtoneItem position) {
    String regularName = (String) this.iconNames.get(position.basePosition);
    String extName = regularName;
    if (position.extPosition > 0)
      extName = String.format(Locale.ENGLISH, "%s_%d", regularName, position.extPosition);
    return extName;
  }

  /**
   * Uses the URI's last segment as the _ID, queries that URI for the DATA path of the first row
   * and returns the bare file name. For example a DATA of "/storage/emulated/0/Ringtones/a.ogg"
   * gives "a.ogg". A null or empty segment, or any failure while reading, gives "".
   */
  public final String getFileNameFromUri(Uri uri) {
    String name = "";
    Cursor cursor = null;
    String id = uri.getLastPathSegment();
    if (id == null) {
      return "";
    }
    if (id.isEmpty()) return "";
    try {
      String[] projection = new String[] {MediaStore.Audio.Media.DATA};
      String selection = MediaStore.Audio.Media._ID + " LIKE ?";
      String[] selectionArgs = new String[] {id};

      cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (cursor != null) {
        cursor.moveToFirst();
        int i = cursor.getColumnIndex(projection[0]);
        String filePath = cursor.getString(i);
        // substring keeps the leading slash, which replaceAll then removes. A path without '/'
        // makes substring(-1) throw, which also ends in "".
        name = filePath.substring(filePath.lastIndexOf('/')).replaceAll("/", "");
      }
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    } finally {
      if (cursor != null) cursor.close();
    }
    return name;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Adapt the item size to the new width and the background to the current day/night mode
    ListController controller = this.listController;
    if (controller != null) {
      // The adapter gets the width stored in displayMetrics so the item size can follow the new
      // width.
      int width = this.displayMetrics.widthPixels;
      RecyclerView list = (RecyclerView) controller.activity.findViewById(R.id.list_view);
      try {
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        if (adapter != null) ItemAdapter.setWidth(adapter, width);
      } catch (NullPointerException e) {
        CatchException.logException(e);
      }
    }

    // Only the night bits are compared. The toolbar colour is read again so the day or night
    // resource variant applies.
    int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    if (currentNightMode != this.nightMode) {
      this.findViewById(R.id.colored_toolbar)
          .setBackgroundColor(this.getResources().getColor(R.color.toolbar_background));
      this.nightMode = currentNightMode;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before any findViewById call below.
    this.setContentView(R.layout.activity_images);
    View layout = this.findViewById(R.id.main_layout);
    if (layout != null) {
      ViewCompat.setOnApplyWindowInsetsListener(layout, new SetupListener(this));
      layout.requestApplyInsets();
    }

    // Keeps the screen on while this activity is visible.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    this.titles = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.titles)));
    this.iconNames =
        new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.animal_files)));
    this.descriptions =
        new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.descriptions)));

    List order = typeOrder;
    // Restored state wins over defaults. A fresh start uses the first typeOrder entry (98) and the
    // saved sort preference. The keys read here must match those written in onSaveInstanceState.
    if (savedInstanceState != null) {
      // Restore our state
      this.animalsType = savedInstanceState.getInt("animalsType", (Integer) order.get(0));
      this.setAsType = savedInstanceState.getInt("setAsType", 0);
      String uriString = savedInstanceState.getString("newRingtonUri", null);
      if (uriString != null) {
        this.newRingtoneUri = Uri.parse(uriString);
      }
      // selected
      this.ringtonePosition.basePosition = savedInstanceState.getInt("basePositionForRingtone", 0);
      this.ringtonePosition.extPosition = savedInstanceState.getInt("extPositionForRingtone", 0);
      // waiting for deletion
      this.removingPosition.basePosition =
          savedInstanceState.getInt("basePositionForRemoving", -1);
      this.removingPosition.extPosition = savedInstanceState.getInt("extPositionForRemoving", 0);
      this.filteringPhrase = savedInstanceState.getString("filteringPhrase", this.filteringPhrase);
      this.sortingType = savedInstanceState.getInt("sortingType", 0);
    } else {
      this.animalsType = (Integer) order.get(0);
      this.sortingType =
          this.getApplicationContext()
              .getSharedPreferences("ARpreferences", MODE_PRIVATE)
              .getInt("sortingType", 0);
    }

    // The launch action overrides the restored category. The picker action turns on picker mode
    // only for a positive type extra; for example TYPE_ALARM (4) sets ringtoneType to 4.
    Intent intent = this.getIntent();
    String action = intent.getAction();
    if (action != null) {
      switch (action) {
        case "INSECTS":
          this.animalsType = 6;
          break;
        case "FARM":
          this.animalsType = 1;
          break;
        case "BIRDS":
          this.animalsType = 0;
          break;
        case "WATER":
          this.animalsType = 8;
          break;
        case RingtoneManager.ACTION_RINGTONE_PICKER:
          {
            int type = intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1);
            if (type > 0) this.ringtoneType = type;
            break;
          }
        default:
          break;
      }
    }

    (this.audioPlayer = new AudioPlayer(this.context)).setListener(new PlayerListener(this, 18));
    String countryCode = LocaleManager.getSystemCountry(this.context);
    // Ads are switched off (isPremium) for a premium configuration, an unknown country, or a
    // country code not found in the list.
    if (this.adConfig.premium
        || countryCode.isEmpty()
        || !"AX FO GF PF GI GL GP VA IS LI MQ YT MC NC RE BL SM MF PM SJ WF AL GH GE KZ KE MA TR NZ AU BH BD BY CM KH CA CL AT BE BG HR CY CZ DK EE FI FR GR ES NL IE LT LU LV MT DE PL PT RO SK SI SE HU IT IN ID MY MX MD NG NO OM RU SA RS SG ZA KR TW TH UA AE GB US GU MP PW PR AS VI MH UZ VN BR EG LA NP UG PH SN JP CI ZM"
            .contains(countryCode)) {
      this.isPremium = true;
    }

    // Remote Config is set up only when the ad configuration is not premium.
    if (!this.adConfig.premium) {
      try {
        // Get Remote Config instance.
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        long cacheExpiration;
        // The minimum fetch interval is 0 on debuggable builds and 21600 s (six hours) otherwise.
        if (Utilities.isDebugable(this.context)) {
          cacheExpiration = 0L;
        } else {
          cacheExpiration = 21600L;
        }
        FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        FirebaseRemoteConfig config = this.remoteConfig;
        config.setConfigSettingsAsync(settings);
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        this.remoteConfig.activate();

        // These flags are read right after activation, from whatever values are active at that
        // moment; the fetch below adds SetupListener and FailureListener for its outcome.
        this.showTransInterstitial = this.remoteConfig.getBoolean("after_play_interstitial_enable");
        this.showAfterSetInterstitial = this.remoteConfig.getBoolean("after_set_interstitial_enable");
        this.showAfterPauseInterstitial =
            this.remoteConfig.getBoolean("after_pause_interstitial_enable");
        this.showAfterLikeInterstitial =
            this.remoteConfig.getBoolean("after_like_interstitial_enable");
        this.showAfterTrashInterstitial =
            this.remoteConfig.getBoolean("after_trash_interstitial_enable");
        this.showAfterWikiInterstitial =
            this.remoteConfig.getBoolean("after_wiki_interstitial_enable");
        this.showAfterRingtoneCloseInterstitial =
            this.remoteConfig.getBoolean("after_ringtone_close_interstitial_enable");
        this.showBannerAds = this.remoteConfig.getBoolean("lower_banner_enable");
        this.showFilledStars = this.remoteConfig.getBoolean("show_filled_stars");
        this.showAdButton = this.remoteConfig.getBoolean("show_ad_button");
        this.showAdaptiveBanner = this.remoteConfig.getBoolean("show_adaptive_banner");
        this.bannerIdChoice = this.remoteConfig.getLong("lower_banner_id_choice");
        this.interstitialIdChoice = this.remoteConfig.getLong("interstitial_id_choice");
        this.showNonPersonalizedAds = this.remoteConfig.getBoolean("show_non_personalized_ads");
        this.playClicksToInterstitial = this.remoteConfig.getLong("play_clicks_to_interstitial");
        this.pauseClicksToInterstitial = this.remoteConfig.getLong("pause_clicks_to_interstitial");
        this.interstitialFilteringTime = (int) this.remoteConfig.getLong("interstit_filtering_time");
        ((AdApplication) this.getApplication())
            .setAppOpenAdsEnabled(this.activity, !this.isPremium && this.remoteConfig.getBoolean("app_open_ads_enable"));

        this.remoteConfig
            .fetch()
            .addOnCompleteListener(this.activity, new SetupListener(this))
            .addOnFailureListener(this.activity, new FailureListener(this, 14));
        // Runs DelayedRunnable with selector 13 ten seconds later, whether or not the fetch has
        // finished.
        new Handler().postDelayed(new DelayedRunnable(this, 13), 10000L);
      } catch (Exception e) {
        CatchException.logException(e);
        // Any setup failure falls back to fixed ad conditions.
        updateAdConditions(false, true, false);
      }
      new UserAgeAndConsentManager(
          this, UserAgeAndConsentManager.AgeMode.UNKNOWN, new ConsentCallback(this));
    }

    // postScreenReady is called after the ad setup above.
    this.postScreenReady();

    // Display metrics are filled here, before selectAnimalsType rebuilds the list and reads
    // widthPixels for item sizes.
    this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

    ((RadioGroup) this.findViewById(R.id.radio_animals_type))
        .setOnCheckedChangeListener(new CheckedChangeListener(this));

    AppBarLayout abl = (AppBarLayout) this.findViewById(R.id.toolbar);
    ((CoordinatorLayout.LayoutParams) abl.getLayoutParams())
        .setBehavior(new FixAppBarLayoutBehavior());

    this.findViewById(R.id.menu_fab).setOnClickListener(new ViewClickListener(this, 9));
    this.findViewById(R.id.stop_fab).setOnClickListener(new ViewClickListener(this, 10));
    this.findViewById(R.id.fun_fact_fab).setOnClickListener(new ViewClickListener(this, 11));
    this.findViewById(R.id.frameLayout).setOnClickListener(new ViewClickListener(this, 12));

    SearchView searchView = (SearchView) this.findViewById(R.id.search_view);
    // A search phrase restored from saved state reopens the search field with its text; setQuery
    // with false does not submit it.
    if (!this.filteringPhrase.isEmpty()
        && this.findViewById(R.id.search_view).getVisibility() != View.VISIBLE) {
      this.showSearchView();
      searchView.setQuery(this.filteringPhrase, false);
    }

    abl.findViewById(R.id.info_button).setOnClickListener(new ClickHandler(this, searchView, 0));
    searchView.setOnQueryTextListener(new QueryTextListener(this));

    this.findViewById(R.id.skip_ahead).setOnClickListener(new ViewClickListener(this, 0));
    this.findViewById(R.id.play_stop).setOnClickListener(new ViewClickListener(this, 1));
    // The controller must exist before updateLikedPositions below, because a restored likes
    // type (99) calls selectAnimalsType, and rebuildAdapterItems dereferences listController.
    this.listController = new ListController(this, this.ringtoneType != -1);

    // load the liked positions
    Context context = this.context;
    ArrayList liked = new ArrayList<>();
    // The likes are stored with Java serialization in likelist.dat. A missing file or a read
    // failure leaves the list empty.
    if (new File(context.getFilesDir(), "likelist.dat").exists()) {
      try (FileInputStream fis = context.openFileInput("likelist.dat");
          ObjectInputStream ois = new ObjectInputStream(fis)) {
        liked = (ArrayList) ois.readObject();
      } catch (IOException | ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    this.updateLikedPositions(liked);

    // The controller's likedIds is refilled with the filtered likes, and the adapter is redrawn to
    // show them.
    ListController controller = this.listController;
    ArrayList items = controller.likedIds;
    items.clear();
    items.addAll(this.likedPositions);
    ((RecyclerView) controller.activity.findViewById(R.id.list_view))
        .getAdapter()
        .notifyDataSetChanged();

    this.pendingActions.add(new NetworkRebindListener(this));

    ViewClickListener listener = this.clickListener;
    this.findViewById(R.id.radio_birds).setOnClickListener(listener);
    this.findViewById(R.id.radio_farm).setOnClickListener(listener);
    this.findViewById(R.id.radio_forest).setOnClickListener(listener);
    this.findViewById(R.id.radio_hunting).setOnClickListener(listener);
    this.findViewById(R.id.radio_big_cats).setOnClickListener(listener);
    this.findViewById(R.id.radio_dinosaurs).setOnClickListener(listener);
    this.findViewById(R.id.radio_insects).setOnClickListener(listener);
    this.findViewById(R.id.radio_exotic).setOnClickListener(listener);
    this.findViewById(R.id.radio_underwater).setOnClickListener(listener);
    this.findViewById(R.id.radio_my).setOnClickListener(listener);
    this.findViewById(R.id.radio_all).setOnClickListener(listener);
    this.findViewById(R.id.radio_likes).setOnClickListener(listener);

    View contentView = this.findViewById(android.R.id.content);
    contentView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(new LayoutChangeListener(this, contentView));

    // runCnt goes up on every onCreate, recreations included; the exit dialog compares it with 2
    // to decide on the rating prompt. A fixed value is also stored under "APP_VERSION_CODE".
    SharedPreferences prefs = this.context.getSharedPreferences("ARpreferences", MODE_PRIVATE);
    int runs = prefs.getInt("runCnt", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("APP_VERSION_CODE", 154);
    editor.putInt("runCnt", runs + 1);
    editor.apply();

    // Fill the list with the chosen category, and mark the sounds already saved.
    this.selectAnimalsType(this.animalsType);
    this.startMediaScan();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    // shutdown stops new tasks but lets queued ones finish.
    this.workerExecutor.shutdown();
    AsyncTask task = this.loadTask;
    // The running media scan is cancelled so its result does not arrive after the screen is gone.
    if (task != null) task.cancel(true);
    if (this.playingPositions != null) this.playingPositions.clear();
    ListController controller = this.listController;
    if (controller != null) {
      // The RecyclerView's scroll listeners, adapter and layout manager are removed, and the
      // items, cache and liked ids are cleared.
      RecyclerView listv = (RecyclerView) controller.activity.findViewById(R.id.list_view);
      listv.clearOnScrollListeners();
      ItemAdapter adapter = (ItemAdapter) listv.getAdapter();
      listv.setAdapter(null);
      listv.setLayoutManager(null);
      adapter.items.clear();
      controller.cache.evictAll();
      controller.likedIds.clear();
    }
    if (this.likedPositions != null) this.likedPositions.clear();

    // The player is released once and set to null, so stopPlayback and playPreview skip it
    // afterwards.
    if (this.audioPlayer != null) {
      this.audioPlayer.release();
      CatchException.log("releaseSound()");
      this.audioPlayer = null;
    }
  }

  /**
   * Back is always consumed. It dismisses the snackbar, then closes search, then closes the wiki
   * panel. When nothing is playing it shows the exit dialog (or finishes in picker mode);
   * otherwise it stops playback. Home, call, end-call and camera stop playback but still reach
   * super.
   */
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_HOME) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        CustomSnackBar bar = this.snackBar;
        if (bar != null) {
          bar.dismiss();
        }
        if (this.findViewById(R.id.search_view).getVisibility() == View.VISIBLE) {
          this.hideSearchView();
          return true;
        }
        if (this.animating) {
          this.closeWikiPanel();
          return true;
        }
        ArrayList positions = this.playingPositions;
        if (positions != null && positions.isEmpty()) {
          if (this.ringtoneType == -1) {
            AppCompatDialog dialog = new AppCompatDialog(this.context, R.style.app_themed_popup_dialog);
            this.progressDialog = dialog;
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            this.progressDialog.setContentView(layoutInflater.inflate(R.layout.exit_dialog, null));

            ImageView iv = (ImageView) this.progressDialog.findViewById(R.id.exit_img);
            DialogUtils.ReviewHolder settings = DialogUtils.getReviewState(this.context);
            // The rating prompt appears only when the app is not yet rated and has run at least
            // twice; the filled star appears only when its remote flag is on. Otherwise the
            // message and image are hidden and the title is padded.
            if (!settings.rated && settings.runCnt >= 2) {
              if (this.showFilledStars) {
                iv.setImageResource(R.drawable.ic_rating_star_filled);
              }
            } else {
              this.progressDialog.findViewById(R.id.text_view_exit_message).setVisibility(View.GONE);
              iv.setVisibility(View.GONE);
              ((TextView) this.progressDialog.findViewById(R.id.exit_title))
                  .setPadding(20, 20, 20, 20);
            }

            ((Button) this.progressDialog.findViewById(R.id.close_select))
                .setOnClickListener(new DialogActionListener(this, dialog, 0));
            ((Button) this.progressDialog.findViewById(R.id.later_select))
                .setOnClickListener(new DialogDismissListener(dialog, 3));

            Button rateButton = (Button) this.progressDialog.findViewById(R.id.rate_select);
            // In the rating case the rate button and the image open rating (selectors 4 and 5).
            // Otherwise the rate button is relabelled "close" and gets selector 6.
            if (!settings.rated && settings.runCnt >= 2) {
              rateButton.setOnClickListener(new ViewClickListener(this, 4));
              iv.setOnClickListener(new ViewClickListener(this, 5));
            } else {
              rateButton.setText(R.string.close);
              rateButton.setOnClickListener(new ViewClickListener(this, 6));
            }
            ((ImageView) this.progressDialog.findViewById(R.id.icon))
                .setOnClickListener(new ViewClickListener(this, 7));
            this.progressDialog.setOnDismissListener(new DismissHandler(this, 3));
            this.progressDialog.setCanceledOnTouchOutside(false);

            try {
              // The dialog is shown only while the activity is not finishing; any error from show
              // is logged, and back is still consumed.
              if (!this.isFinishing()) {
                this.progressDialog.show();
                this.pauseBanner();
              }
            } catch (Exception e) {
              CatchException.logException(e);
            }
            return true;
          }
          // In picker mode, back with nothing playing finishes the activity directly.
          finish();
          return true;
        }
        // stop the playing sound by pressing back
        this.stopPlayback();
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_CALL
          || keyCode == KeyEvent.KEYCODE_ENDCALL
          || keyCode == KeyEvent.KEYCODE_CAMERA) {
        this.stopPlayback();
      }
    } else {
      this.stopPlayback();
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void onPause() {
    super.onPause();
    this.stopPlayback();
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    this.resumeBanner();

    // An empty grantResults array leaves this true.
    boolean permissionGranted = true;
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        permissionGranted = false;
        break;
      }
    }

    // Each request code resumes a different flow. The set-as request starts a contact task at once
    // and sends other types through the write-settings check. The next two codes continue
    // delete-all and delete-one. Denial shows a toast, and any other code is ignored. The media
    // scan is restarted in every case.
    switch (requestCode) {
      case 73073123:
        if (permissionGranted) {
          if (this.setAsType == 3) {
            this.startSetRingtoneTask();
          } else {
            this.checkWriteSettingsThenSet();
          }
        } else {
          this.showToastResId(R.string.storage_permission, 3);
        }
        break;
      case 730731125:
        if (permissionGranted) {
          this.requestWriteSettings();
        } else {
          this.showToastResId(R.string.permission_not_granted, 3);
        }
        break;
      case 730731227:
        if (permissionGranted) {
          this.handleRemovingPosition();
        } else {
          this.showToastResId(R.string.permission_not_granted, 3);
        }
        break;
    }

    this.startMediaScan();
  }

  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("animalsType", this.animalsType);
    // set as
    outState.putInt("setAsType", this.setAsType);
    // Written only when non-null; onCreate reads the same key with a null default.
    if (this.newRingtoneUri != null)
      outState.putString("newRingtonUri", this.newRingtoneUri.toString());
    // selected ringtone position
    outState.putInt("basePositionForRingtone", this.ringtonePosition.basePosition);
    outState.putInt("extPositionForRingtone", this.ringtonePosition.extPosition);
    // waiting for deletion
    outState.putInt("basePositionForRemoving", this.removingPosition.basePosition);
    outState.putInt("extPositionForRemoving", this.removingPosition.extPosition);

    outState.putString("filteringPhrase", this.filteringPhrase);
    outState.putInt("sortingType", this.sortingType);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Volume keys adjust the music stream that previews play on.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  /**
   * Builds "app name: title", plus "_N" when extPosition is above zero; for example "App: Owl_2".
   */
  public final String getDisplayTitle(RingtoneItem position) {
    String title = getString(R.string.app_name) + ": ";
    title += (String) this.titles.get(position.basePosition);
    int extPosition = position.extPosition;
    return extPosition > 0
        ? String.format("%s_%d", title, Integer.valueOf(extPosition))
        : title;
  }

  // Toggle to 'Back' mode
  public final void hideSearchView() {
    ((MyExtendedFloatingActionButton) this.findViewById(R.id.menu_fab))
        .setSize(FloatingActionButton.SIZE_NORMAL);
    ((MyExtendedFloatingActionButton) this.findViewById(R.id.stop_fab))
        .setSize(FloatingActionButton.SIZE_NORMAL);
    ((MyExtendedFloatingActionButton) this.findViewById(R.id.stop_fab)).extend();

    TransitionManager.beginDelayedTransition((ViewGroup) this.findViewById(R.id.main_layout));
    this.findViewById(R.id.info_button).setVisibility(View.VISIBLE);
    SearchView sv = (SearchView) this.findViewById(R.id.search_view);
    sv.setVisibility(View.GONE);
    // Clearing the query before hiding the field returns the list to its unfiltered state.
    sv.setQuery("", false);
    ImageView icon = (ImageView) this.findViewById(R.id.back_image);
    icon.setBackgroundResource(R.drawable.ic_drawer_shape);
    icon.setContentDescription(this.getString(R.string.app_name));
    // Removing the listener makes the back image inert again.
    icon.setOnClickListener(null);
  }

  // check STORAGE permission
  public final boolean hasStoragePermission() {
    // From API 29 this is always true; below it the write-storage permission decides.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        || ContextCompat.checkSelfPermission(
                this.context, "android.permission.WRITE_EXTERNAL_STORAGE")
            == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Stops playback, then maps the code to an image array and radio button; 98 and unknown codes
   * use all images and the "all" radio. Next it fills checkedFlags for the code and rebuilds the
   * list.
   */
  public final void selectAnimalsType(int animalsType) {
    this.stopPlayback();

    this.animalsType = animalsType;

    Resources resources = this.getResources();
    TypedArray selectedImages;
    CompoundButton button;
    switch (animalsType) {
      case 0:
        selectedImages = resources.obtainTypedArray(R.array.birds_ar);
        button = (RadioButton) this.findViewById(R.id.radio_birds);
        break;
      case 1:
        selectedImages = resources.obtainTypedArray(R.array.farm_ar);
        button = (RadioButton) this.findViewById(R.id.radio_farm);
        break;
      case 2:
        selectedImages = resources.obtainTypedArray(R.array.forest_ar);
        button = (RadioButton) this.findViewById(R.id.radio_forest);
        break;
      case 3:
        selectedImages = resources.obtainTypedArray(R.array.hunting_ar);
        button = (RadioButton) this.findViewById(R.id.radio_hunting);
        break;
      case 4:
        selectedImages = resources.obtainTypedArray(R.array.big_cats_ar);
        button = (RadioButton) this.findViewById(R.id.radio_big_cats);
        break;
      case 5:
        selectedImages = resources.obtainTypedArray(R.array.dinosaurs_ar);
        button = (RadioButton) this.findViewById(R.id.radio_dinosaurs);
        break;
      case 6:
        selectedImages = resources.obtainTypedArray(R.array.insects_ar);
        button = (RadioButton) this.findViewById(R.id.radio_insects);
        break;
      case 7:
        selectedImages = resources.obtainTypedArray(R.array.exotic_ar);
        button = (RadioButton) this.findViewById(R.id.radio_exotic);
        break;
      case 8:
        selectedImages = resources.obtainTypedArray(R.array.underwater_ar);
        button = (RadioButton) this.findViewById(R.id.radio_underwater);
        break;
      case 97:
        selectedImages = resources.obtainTypedArray(R.array.all_images);
        button = (RadioButton) this.findViewById(R.id.radio_my);
        break;
      case 99:
        selectedImages = resources.obtainTypedArray(R.array.all_images);
        button = (RadioButton) this.findViewById(R.id.radio_likes);
        break;
      default:
        selectedImages = resources.obtainTypedArray(R.array.all_images);
        button = (RadioButton) this.findViewById(R.id.radio_all);
        break;
    }
    button.setChecked(true);
    // The radio button is handed to a worker that runs 100 ms later.
    new Handler().postDelayed(new SequentialExecutorWorker(this, button, 14, false), 100L);

    // Update the checked state of the elements in the array
    ArrayList flags = this.checkedFlags;
    // Likes: every flag starts at 0 and each liked base position is set to 1. A liked position
    // must be below the array length, which updateLikedPositions keeps for the resource names.
    if (animalsType == 99) {
      flags.clear();
      for (int i = 0; i < selectedImages.length(); i++) {
        flags.add(0);
      }
      for (int i = 0; i < this.likedPositions.size(); i++) {
        flags.set((Integer) this.likedPositions.get(i), 1);
      }
    } else if (animalsType == 97) {
      flags.clear();
      for (int i = 0; i < selectedImages.length(); i++) {
        flags.add(0);
      }
      for (Object position : this.savedPositions) {
        flags.set(((RingtoneItem) position).basePosition, 1);
      }
    } else if (animalsType <= 98) {
      flags.clear();
      for (int i = 0; i < selectedImages.length(); i++) {
        flags.add(Integer.valueOf(selectedImages.getInt(i, 0)));
      }
    }
    // The TypedArray is recycled after its values have been read.
    selectedImages.recycle();

    this.rebuildAdapterItems();
  }

  /*
  Rebuilds the list items from the current animals type, filtering phrase and sorting.
  */
  public final void rebuildAdapterItems() {
    AppCompatActivity context = this.context;
    ArrayList lengths = new ArrayList<>();
    if (context != null) {
      try {
        // list_size gives the base positions in display order; reading stops at the first -1
        // entry.
        TypedArray lens = context.getResources().obtainTypedArray(R.array.list_size);
        lengths.clear();
        for (int i = 0; i < lens.length() && lens.getInteger(i, -1) != -1; i++) {
          lengths.add(Integer.valueOf(lens.getInteger(i, 0)));
        }
        lens.recycle();
      } catch (Resources.NotFoundException e) {
        CatchException.logException(e);
      }
    }

    TypedArray prop_ar = this.getResources().obtainTypedArray(R.array.proportions);
    int absColumnWidth = this.displayMetrics.widthPixels;
    // Height keeps a 720:300 ratio to the screen width; for example 1080 px wide gives 450 px.
    int absColumnHeight = (int) (absColumnWidth / 720.0f * 300.0f);
    ArrayList items = new ArrayList<>();
    boolean allAnimals = this.filteringPhrase.isEmpty();

    for (int i = 0; i < lengths.size(); i++) {
      int position = (Integer) lengths.get(i);
      // A position is listed when its flag is non-zero, it has a title, and that title is not the
      // "--" placeholder.
      boolean allowed =
          (Integer) this.checkedFlags.get(position) != 0
              && position < this.titles.size()
              && !((String) this.titles.get(position)).contentEquals("--");

      // With a phrase, the title must also contain it, ignoring case.
      if (!allAnimals) // for a search phrase
      allowed =
            allowed
                && ((String) this.titles.get(position))
                    .toLowerCase()
                    .contains(this.filteringPhrase.toLowerCase());
      if (allowed) {
        // The second argument is the item's index in the new list, so positions start in display
        // order.
        items.add(
            new ListItem(
                DialogUtils.getIdentifier(
                    (String) this.iconNames.get(position), "drawable", this.getPackageName()),
                items.size(),
                (String) this.titles.get(position),
                (String) this.descriptions.get(position),
                absColumnWidth,
                absColumnHeight,
                position,
                prop_ar.getInt(position, 0)));
      }
    }
    prop_ar.recycle();

    ListController controller = this.listController;
    // Any running sound load is cancelled before the adapter is replaced.
    AsyncTask task = controller.soundLoader.task;
    if (task != null) task.cancel(true);

    RecyclerView rv = (RecyclerView) controller.activity.findViewById(R.id.list_view);
    ItemAdapter adapt = (ItemAdapter) rv.getAdapter();
    // The new adapter goes in first; the old adapter's items are then cleared.
    rv.setAdapter(new ItemAdapter(controller, items));
    adapt.items.clear(); // release memory

    // A sorted view renumbers and redraws in sortItems; otherwise the adapter is redrawn here.
    if (this.sortingType != 0) {
      this.sortItems();
    } else {
      ((RecyclerView) this.listController.activity.findViewById(R.id.list_view))
          .getAdapter()
          .notifyDataSetChanged();
    }

    // Saved-sound marks are applied after sorting, to the final order.
    this.refreshAdapterStates();

    ((RecyclerView) this.listController.activity.findViewById(R.id.list_view)).scrollToPosition(0);
  }

  /**
   * Marks the adapter item as selected, records the position as playing, stops any current sound
   * and plays the file named by getRingtoneFileName. Player failures are logged. If the music
   * volume is zero, the system volume panel is shown with ADJUST_SAME, which leaves the level
   * unchanged, and a toast is added.
   */
  public final void playPreview(int position, RingtoneItem positionForPlaying) {
    if (this.listController != null) {
      ItemAdapter.setSelected(
          (ItemAdapter)
              ((RecyclerView) this.listController.activity.findViewById(R.id.list_view)).getAdapter(),
          position,
          true);
    }

    // add the playing position to the array
    this.playingPositions.add(Integer.valueOf(position));
    try {
      AudioPlayer ap = this.audioPlayer;
      if (ap != null) {
        ap.stop();
        this.audioPlayer.playByNameAlternative(
            this.getRingtoneFileName(positionForPlaying), null, true);
      }
    } catch (Exception e) {
      CatchException.logException(e);
    }

    // Check if the device volume is zero
    if (((AudioManager) this.activity.getSystemService(AUDIO_SERVICE))
            .getStreamVolume(AudioManager.STREAM_MUSIC)
        == 0) {
      AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
      if (audioManager != null)
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
      this.showToast(this.getString(R.string.volume_zero), 3);
    }
  }

  /*
  Copies the sound to a temporary file and stores the given title in its metadata.
  */
  public final File writeTempRingtoneFile(AssetFileDescriptor afd, String title) {
    // The name is random, "tmpsound00.ogg" to "tmpsound99.ogg", for example "tmpsound07.ogg", in
    // the app files directory. Two calls can draw the same name.
    String tempRingtoneFile =
        this.getFilesDir()
            + File.separator
            + String.format(
                Locale.ENGLISH, "tmpsound%02d.ogg", Integer.valueOf(new Random().nextInt(100)));
    // openFileOutput takes a bare name inside the files directory, so the stream writes the same
    // file as tempRingtoneFile.
    String ringtoneFileName =
        tempRingtoneFile.substring(tempRingtoneFile.lastIndexOf(File.separator) + 1);
    FileOutputStream fos = null;

    try {
      fos = this.openFileOutput(ringtoneFileName, MODE_PRIVATE);
      // The whole sound is read into one array of the descriptor's length before writing.
      int length = (int) afd.getLength();
      byte[] soundBytes = new byte[length];
      try {
        InputStream fis = new BufferedInputStream(afd.createInputStream());
        fis.read(soundBytes, 0, length);
        fis.close();
        fos.write(soundBytes);
      } catch (IOException e) {
        CatchException.logException(e);
        return null;
      }
    } catch (Exception e) {
      CatchException.logException(e);
      return null;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          fos.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // tag the ogg file with the title
    try {
      File temp = new File(tempRingtoneFile);
      // jaudiotagger's Android option is set before reading. The title tag is then written and
      // committed to the file, which is returned; any tag error gives null.
      TagOptionSingleton.getInstance().setAndroid(true);
      AudioFile oggFile = AudioFileIO.read(temp);
      oggFile.getTag().setField(FieldKey.TITLE, title);
      oggFile.commit();
      return temp;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (CannotReadException e) {
      e.printStackTrace();
    } catch (InvalidAudioFrameException e) {
      e.printStackTrace();
    } catch (TagException e) {
      e.printStackTrace();
    } catch (CannotWriteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Passes the stored-sound list to the current adapter so it can mark stored items. Without a
   * controller nothing happens, and a missing view or adapter is logged.
   */
  public final void refreshAdapterStates() {
    if (this.listController != null) {
      ArrayList positions = this.savedPositions;
      RecyclerView listv = (RecyclerView) this.listController.activity.findViewById(R.id.list_view);
      try {
        ItemAdapter adapter = (ItemAdapter) listv.getAdapter();
        if (adapter != null) ItemAdapter.markSavedPages(adapter, positions);
      } catch (NullPointerException e) {
        CatchException.logException(e);
      }
    }
  }

  /*
   Scans the media store in the background; needs READ permission below API 29
  */
  public final void startMediaScan() {
    // Below API 29 the scan needs read access and silently does nothing without it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        && ContextCompat.checkSelfPermission(
                this.context, "android.permission.READ_EXTERNAL_STORAGE")
            != PackageManager.PERMISSION_GRANTED) return;

    AsyncTask task = this.loadTask;
    if (task != null) task.cancel(true);
    ContentResolver resolver = this.getContentResolver();
    this.getPackageName();
    this.getString(R.string.app_name);
    ArrayList names = this.iconNames;
    // A fresh ListLoadTask gets the resolver, its own copy of the file names and a
    // SavedSoundsReceiver with selector 17. It is kept in loadTask so the next scan or onDestroy
    // can cancel it.
    SavedSoundsReceiver callback = new SavedSoundsReceiver(this, 17);
    ListLoadTask scanTask = new ListLoadTask();
    ArrayList taskNames = scanTask.names = new ArrayList<>();
    scanTask.resolver = resolver;
    taskNames.addAll(names);
    scanTask.callback = callback;
    this.loadTask = scanTask;
    scanTask.execute(new Void[0]);
  }

  /*
   Deletes all sounds of the app found in the media store
  */
  public final boolean deleteStoredAnimalFiles() {
    // Deletes every stored app sound. Rows are ogg files whose path matches "%/animals_%.ogg"; in
    // LIKE, "_" matches any single character, so ListLoadTask.pattern narrows the match again.
    // Returns true when at least one media row was deleted, and rescans either way.
    String[] projection = new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
    Uri mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    ContentResolver contentResolver = this.getContentResolver();
    Cursor cursor = null;
    int total = 0;
    try {
      Pattern pattern = Pattern.compile(ListLoadTask.pattern);
      cursor =
          contentResolver.query(
              mediaContentUri,
              projection,
              "mime_type='audio/ogg' AND _data like ? ",
              new String[] {"%/animals_%.ogg"},
              null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        // The current defaults are read once, before any row is deleted.
        Set set = this.getDefaultRingtoneNames().entrySet();
        do {
          String fileName = cursor.getString(cursor.getColumnIndex(projection[1]));
          if (fileName != null) {
            // Takes the bare name; for example "/x/animals_owl_2.ogg" becomes "animals_owl_2", and
            // stripping every underscore-digit pair gives "animals_owl" for the lookup in
            // iconNames.
            String name =
                fileName
                    .substring(fileName.lastIndexOf('/'))
                    .replaceAll("/", "")
                    .replace(".ogg", "");
            // check if name is on the list
            if (this.iconNames.indexOf(name.replaceAll("(_\\d)", "")) != -1
                && pattern.matcher(fileName).find()) {
              // (1) mark the default sound types using this file
              for (Map.Entry pair : (Set<Map.Entry>) set) {
                if (((String) pair.getValue()).equals(name)) {
                  this.typesToRestore.put((Integer) pair.getKey(), Boolean.TRUE);
                }
              }

              // (2) get id from cursor
              long mediaId = cursor.getLong(cursor.getColumnIndex(projection[0]));
              // Below API 29 the file is also removed from disk; from 29 only the media row is
              // deleted.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // (3) delete file directly
                File fileToDelete = new File(fileName);
                if (fileToDelete.exists()) {
                  fileToDelete.delete();
                }
              }
              // (4) delete DB record
              Uri deleteUri = ContentUris.withAppendedId(mediaContentUri, mediaId);
              if (deleteUri != null) {
                total += contentResolver.delete(deleteUri, null, null);
              }
            }
          }
        } while (cursor.moveToNext());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    this.startMediaScan();
    return total > 0;
  }

  /*
   Deletes the sound at the given position from the media store
  */
  public final boolean deleteRingtoneFile(RingtoneItem posToRemove) {
    // Deletes only rows whose bare name equals the item's file name, so every copy under any
    // folder goes. Defaults using it are recorded in typesToRestore. Returns true when a row was
    // deleted, and rescans either way.
    String[] projection = new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
    Uri mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    ContentResolver contentResolver = this.getContentResolver();
    String targetName = this.getRingtoneFileName(posToRemove);
    Cursor cursor = null;
    int total = 0;
    try {
      Pattern pattern = Pattern.compile(ListLoadTask.pattern);
      cursor =
          contentResolver.query(
              mediaContentUri,
              projection,
              "mime_type='audio/ogg' AND _data like ? ",
              new String[] {"%/animals_%.ogg"},
              null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        // The defaults are captured before deletion, so types pointing at this file can still be
        // recorded.
        Set set = this.getDefaultRingtoneNames().entrySet();
        do {
          String fileName = cursor.getString(cursor.getColumnIndex(projection[1]));
          // check if name is identical to the one being deleted
          if (fileName != null
              && targetName != null
              && pattern.matcher(fileName).find()
              && targetName.contentEquals(
                  fileName
                      .substring(fileName.lastIndexOf('/'))
                      .replaceAll("/", "")
                      .replace(".ogg", ""))) {
            // (1) mark the default sound types using this file
            for (Map.Entry pair : (Set<Map.Entry>) set) {
              if (((String) pair.getValue()).equals(targetName)) {
                this.typesToRestore.put((Integer) pair.getKey(), Boolean.TRUE);
              }
            }

            // (2) get id from cursor
            long mediaId = cursor.getLong(cursor.getColumnIndex(projection[0]));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
              // (3) delete file directly
              File fileToDelete = new File(fileName);
              if (fileToDelete.exists()) {
                fileToDelete.delete();
              }
            }
            // (4) delete DB record
            Uri deleteUri = ContentUris.withAppendedId(mediaContentUri, mediaId);
            if (deleteUri != null) {
              total += contentResolver.delete(deleteUri, null, null);
            }
          }
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) cursor.close();
    }

    this.startMediaScan();
    return total > 0;
  }
}
