/*
 * Saves bundled or downloaded sounds into the media store, sets them as device defaults, and
 * drives the follow-up UI, with the branch picked by mode. Mode 4 does the saving off the UI
 * thread. It then posts a new instance with mode 5 to the UI thread, which falls into the default
 * branch carrying the resulting Uri. The default branch writes that Uri into the activity's
 * newRingtoneUri and reads ringtoneType, which the saving code also checks. Mode 3 is separate: it
 * resets the controller's stored state for index and opens the given sheet fully expanded.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.medio.catchexception.CatchException;
import com.medio.myutilities.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One Runnable whose work is chosen by mode. target and payload are cast to different types per
 * mode, so callers must pass the pair matching the mode: 3 sets up the fun-fact sheet, 4 saves and
 * sets a sound, any other mode runs the default branch (what follows the saving).
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run(): 3 and 4 have their own cases, and every other value, including
     * the 5 posted after saving, reaches the default branch.
     */
    public final int mode;
    /**
     * Cast to BottomSheetController in mode 3 and to ImagesActivity in every other mode, so a
     * mismatched object fails with ClassCastException inside run().
     */
    public final Object target;
    /**
     * Holds a FrameLayout in mode 3, a RingtoneItem in mode 4 and a Uri, possibly null, in the
     * default branch.
     */
    public final Object payload;
    /**
     * For saving and the default branch this is the sound type: 1 ringtone, 2 notification and 4
     * alarm, matching the RingtoneManager type values. 3 means a ringtone meant for a contact, and
     * any other value marks all three types. In mode 3 it is the key passed to the controller.
     */
    public final int index;

    /**
     * Takes the activity first and the mode last; mode 4 uses this form to post its mode 5
     * follow-up with the saved Uri as payload.
     */
    public DispatchRunnable(ImagesActivity activity, Object payload, int index, int mode) {
        super();
        this.mode = mode;
        this.target = activity;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Same fields as the other constructor, with the arguments in a different order; target is
     * untyped so mode 3 can pass a BottomSheetController.
     */
    public DispatchRunnable(Object target, int index, int mode, Object payload) {
        super();
        this.mode = mode;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3: {
                BottomSheetController controller = (BottomSheetController) target;
                FrameLayout sheetView = (FrameLayout) payload;

                // Both controller updates run even when sheetView is null, so the state for index
                // is reset whether or not a sheet is shown.
                controller.stateStore.removeState(index);
                controller.setExpandedAt(index, false);
                if (sheetView != null) {
                    ViewGroup.LayoutParams lp = sheetView.getLayoutParams();
                    // Wrap-content height lets the sheet size itself to its content instead of
                    // keeping a height from earlier layout.
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sheetView.setLayoutParams(lp);
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetView);
                    behavior.setHideable(true);
                    // Hideable together with skipCollapsed makes a drag down go straight from
                    // expanded to hidden, with no collapsed stop in between.
                    behavior.setSkipCollapsed(true);
                    behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
                    // Each run registers a further callback on the behavior; the 1 selects the
                    // callback's own mode and is not a sheet state.
                    SheetStateCallback callback = new SheetStateCallback(controller, 1);
                    behavior.addBottomSheetCallback(callback);
                    int measuredHeight = controller.context.getResources().getDisplayMetrics().heightPixels;
                    // setState is called only when the sheet is not already expanded.
                    if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
                return;
            }
            case 4: {
                // Stores the ringtone in the media store and applies it for the requested type
                ImagesActivity activity = (ImagesActivity) target;
                RingtoneItem ringtone = (RingtoneItem) payload;
                AssetFileDescriptor afd = null;
                try {
                    // The display title becomes the media store title and also names the temporary
                    // copy on API 29 and above.
                    String displayTitle = activity.getDisplayTitle(ringtone);
                    String relativePath;
                    // Picks the public folder and, for types 1, 2 and 4, records the type through
                    // saveDefaultRingtone first. For example, index 2 saves under the
                    // Notifications folder, and index 3 saves under Ringtones without recording
                    // anything.
                    switch (index) {
                        case 1:
                            activity.saveDefaultRingtone(1);
                            relativePath = Environment.DIRECTORY_RINGTONES;
                            break;
                        case 2:
                            activity.saveDefaultRingtone(2);
                            relativePath = Environment.DIRECTORY_NOTIFICATIONS;
                            break;
                        case 3:
                            relativePath = Environment.DIRECTORY_RINGTONES;
                            break;
                        case 4:
                            activity.saveDefaultRingtone(4);
                            relativePath = Environment.DIRECTORY_ALARMS;
                            break;
                        default:
                            relativePath = Environment.DIRECTORY_RINGTONES;
                            break;
                    }
                    String fileName = activity.getRingtoneFileName(ringtone);
                    // A bundled raw resource is used only for page 0 of a base position below 500.
                    // Everything else is read from the app's files directory under the sanitized
                    // name, while the raw path uses the name unchanged.
                    Uri sourceUri = ringtone.extPosition == 0 && ringtone.basePosition < 500 ? Uri.parse("android.resource://" + activity.getPackageName() + "/raw/" + fileName) : Uri.fromFile(new File(activity.context.getFilesDir(), FileNames.sanitize(fileName)));
                    ContentResolver resolver = activity.getContentResolver();

                    try {
                        // On a missing source the method shows a failure toast and returns before
                        // anything is written; the finally block still runs, with afd still null.
                        afd = resolver.openAssetFileDescriptor(sourceUri, "r");
                    } catch (FileNotFoundException e) {
                        if (Utilities.isDebugable(activity.context)) {
                            e.getMessage();
                        }
                        CatchException.logException(e);
                        activity.showToast(activity.getString(R.string.ringtone_saving_failed) + " 5", 1);
                        return;
                    }

                    ContentValues contentValues = new ContentValues();
                    // The same index decides which is_* flags go into the row. For example, index
                    // 4 sets only is_alarm, and an index outside 1 to 4 sets all three flags.
                    switch (index) {
                        case 1:
                            contentValues.put("is_ringtone", true);
                            break;
                        case 2:
                            contentValues.put("is_notification", true);
                            break;
                        case 3:
                            contentValues.put("is_ringtone", true);
                            break;
                        case 4:
                            contentValues.put("is_alarm", true);
                            break;
                        default:
                            contentValues.put("is_ringtone", true);
                            contentValues.put("is_notification", true);
                            contentValues.put("is_alarm", true);
                            break;
                    }

                    Uri uri = null;
                    // Before API 29 the file is written directly into a public storage folder and
                    // registered by its absolute path in the _data column.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        File externalDir = ImagesActivity.findStorageDirectory(activity.context, relativePath);
                        if (externalDir == null) {
                            activity.showToast(activity.getString(R.string.ringtone_saving_failed) + " 1", 1);
                            return;
                        }
                        // An existing file with this name is reused untouched; the copy, done in
                        // 1024-byte chunks until read returns -1, happens only when the file is
                        // absent.
                        File outputFile = new File(externalDir, fileName + ".ogg");
                        if (!outputFile.exists() && afd != null) {
                            try (FileInputStream fileInputStream = afd.createInputStream();
                                 FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                                byte[] buffer = new byte[1024];
                                int bytesRead = fileInputStream.read(buffer);
                                while (bytesRead != -1) {
                                    fileOutputStream.write(buffer, 0, bytesRead);
                                    bytesRead = fileInputStream.read(buffer);
                                }
                            } catch (IOException e) {
                                if (Utilities.isDebugable(activity.context)) {
                                    e.getMessage();
                                }
                                CatchException.logException(e);
                                activity.showToastResId(R.string.writing_sound_failed, 1);
                                return;
                            }
                        }
                        if (afd == null) {
                            activity.showToast(activity.getString(R.string.ringtone_saving_failed) + " 2.1", 1);
                            return;
                        }

                        // findMediaId looks for a row matching the absolute path in the relative
                        // folder, and -1 means no row was found, so a new one is inserted.
                        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
                        String dataPath = outputFile.getAbsolutePath();
                        long mediaId = ImagesActivity.findMediaId(contentUri, dataPath, resolver, relativePath);
                        if (mediaId == -1L) {
                            try {
                                contentValues.put("_data", outputFile.getAbsolutePath());
                                contentValues.put("title", displayTitle);
                                contentValues.put("_size", Long.valueOf(outputFile.length()));
                                contentValues.put("mime_type", "audio/ogg");
                                contentValues.put("artist", activity.getPackageName());
                                contentValues.put("is_music", false);
                                // If the insert throws, uri stays null; outside picker mode that
                                // later ends in the failure toast rather than setting a default.
                                uri = resolver.insert(contentUri, contentValues);
                            } catch (Exception e) {
                                CatchException.logException(e);
                                uri = null;
                            }
                        } else {
                            try {
                                contentValues.put("title", displayTitle);
                                // For an existing row only the title and type flags are updated,
                                // and the row's Uri is kept for setting the default.
                                uri = ContentUris.withAppendedId(contentUri, mediaId);
                                resolver.update(uri, contentValues, null, null);
                            } catch (Exception e) {
                                CatchException.logException(e);
                            }
                        }
                    } else {
                        // From API 29 on, a row already found under this name in the relative path
                        // is rewritten in place: the content is streamed while is_pending is 1,
                        // then the clear after the write leaves only is_pending 0 for the update below. If
                        // afd or the temp file is null, that same update applies just the type
                        // flags.
                        Uri collectionUri = MediaStore.Audio.Media.getContentUri("external_primary");
                        // The whole file name, so "animals_lew" does not find "animals_lew_2.ogg".
                        long mediaId = ImagesActivity.findMediaId(collectionUri, "/" + fileName + ".ogg", resolver, relativePath);
                        if (mediaId != -1L) {
                            if (afd != null) {
                                // The existing row is rewritten only when a temporary copy could
                                // be made; otherwise the later update at the end of this branch
                                // just applies the flags.
                                File tempRingtoneFile = activity.writeTempRingtoneFile(afd, displayTitle);
                                if (tempRingtoneFile != null) {
                                    long totalBytes = tempRingtoneFile.length();
                                    try {
                                        contentValues.put("is_pending", 1);
                                        uri = ContentUris.withAppendedId(collectionUri, mediaId);
                                        resolver.update(uri, contentValues, null, null);
                                        try (OutputStream os = resolver.openOutputStream(uri)) {
                                            // The whole temporary file is read into one buffer
                                            // sized from its length and written to the row in a
                                            // single call.
                                            byte[] buffer = new byte[(int) totalBytes];
                                            try {
                                                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(tempRingtoneFile.getPath()));
                                                inputStream.read(buffer, 0, (int) totalBytes);
                                                inputStream.close();
                                                os.write(buffer);
                                                os.close();
                                                os.flush();
                                            } catch (IOException e) {
                                                CatchException.logException(e);
                                                activity.showToastResId(R.string.writing_sound_failed, 1);
                                                // On a failed copy the temporary file is removed
                                                // before returning, so no follow-up is posted and no
                                                // default is set.
                                                tempRingtoneFile.delete();
                                                return;
                                            }
                                        } catch (Exception e) {
                                            CatchException.logException(e);
                                            activity.showToastResId(R.string.media_store_open_failed, 1);
                                            tempRingtoneFile.delete();
                                            return;
                                        }
                                        contentValues.clear();
                                        contentValues.put("is_pending", 0);
                                    } catch (Exception e) {
                                        CatchException.logException(e);
                                    }
                                    tempRingtoneFile.delete();
                                }
                            }
                            // contentValues holds either the type flags alone or, after a
                            // successful copy, only is_pending 0, so this update finishes
                            // whichever step ran.
                            try {
                                uri = ContentUris.withAppendedId(collectionUri, mediaId);
                                resolver.update(uri, contentValues, null, null);
                            } catch (Exception e) {
                                CatchException.logException(e);
                            }
                        } else {
                            // With no source descriptor no new row is created; the toast suffix
                            // differs from the one used in the pre-Q path.
                            if (afd == null) {
                                activity.showToast(activity.getString(R.string.ringtone_saving_failed) + " 2.2", 1);
                                return;
                            }
                            File tempRingtoneFile = activity.writeTempRingtoneFile(afd, displayTitle);
                            long totalBytes;
                            // The size recorded in the row and the buffer length come from the
                            // temporary copy when there is one, and otherwise from the
                            // descriptor's declared length.
                            if (tempRingtoneFile != null) {
                                totalBytes = tempRingtoneFile.length();
                            } else {
                                totalBytes = afd.getLength();
                            }
                            try {
                                // The display name carries the same file name that findMediaId
                                // searched for, so a later save of the same sound finds and
                                // rewrites this row.
                                contentValues.put("_display_name", fileName + ".ogg");
                                contentValues.put("relative_path", relativePath);
                                contentValues.put("_size", Long.valueOf(totalBytes));
                                contentValues.put("mime_type", "audio/ogg");
                                contentValues.put("artist", activity.getPackageName());
                                contentValues.put("is_music", false);
                                // is_pending stays 1 until the update after the write, which clears it. The
                                // early returns on write failure only delete the temp file.
                                contentValues.put("is_pending", 1);
                                uri = resolver.insert(collectionUri, contentValues);
                                try (OutputStream os = resolver.openOutputStream(uri)) {
                                    byte[] buffer = new byte[(int) totalBytes];
                                    try {
                                        BufferedInputStream inputStream;
                                        // The source stream is the temporary copy when available,
                                        // otherwise the asset descriptor itself.
                                        if (tempRingtoneFile != null) {
                                            inputStream = new BufferedInputStream(new FileInputStream(tempRingtoneFile.getPath()));
                                        } else {
                                            inputStream = new BufferedInputStream(afd.createInputStream());
                                        }
                                        inputStream.read(buffer, 0, (int) totalBytes);
                                        inputStream.close();
                                        os.write(buffer);
                                        os.close();
                                        os.flush();
                                    } catch (IOException e) {
                                        CatchException.logException(e);
                                        activity.showToastResId(R.string.writing_sound_failed, 1);
                                        if (tempRingtoneFile != null) {
                                            tempRingtoneFile.delete();
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    CatchException.logException(e);
                                    activity.showToastResId(R.string.media_store_open_failed, 1);
                                    if (tempRingtoneFile != null) {
                                        tempRingtoneFile.delete();
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                // An insert or write error caught here does not return, so the
                                // code below still runs its update and temp-file cleanup.
                                CatchException.logException(e);
                            }
                            contentValues.clear();
                            contentValues.put("is_pending", 0);
                            try {
                                // Only is_pending is sent, which makes the new row visible to
                                // other apps once its content is written.
                                resolver.update(uri, contentValues, null, null);
                            } catch (Exception e) {
                                CatchException.logException(e);
                            }
                            if (tempRingtoneFile != null) {
                                tempRingtoneFile.delete();
                            }
                        }
                    }

                    // ringtoneType -1 means the activity was not opened as a ringtone picker. In
                    // that case the saved sound becomes the system default for index, except for
                    // index 3, which goes to a contact instead.
                    if (activity.ringtoneType == -1 && index != 3) {
                        if (uri == null) {
                            activity.showToast(activity.getString(R.string.ringtone_saving_failed) + " 3.1", 1);
                            return;
                        }
                        // index doubles as the RingtoneManager type here, so 1, 2 and 4 set the
                        // ringtone, notification or alarm default.
                        RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), index, uri);
                    }
                    // Hands the result to the UI thread; mode 5 has no case of its own and so runs
                    // the default branch with uri as payload, which may be null.
                    activity.runOnUiThread(new DispatchRunnable(activity, uri, index, 5));
                } catch (Exception e) {
                    CatchException.logException(e);
                    activity.showToastResId(R.string.setting_ringtone_failed, 1);
                } finally {
                    // The descriptor is closed on every path, once saving is done with it.
                    try {
                        // The descriptor is closed here rather than at each early return, so every
                        // exit path shares one close.
                        if (afd != null) afd.close();
                    } catch (IOException e) {
                        CatchException.logException(e);
                    }
                }
                return;
            }
            default: {
                ImagesActivity activity = (ImagesActivity) target;
                Uri pickedUri = (Uri) payload;
                // The follow-up can arrive after the activity has begun finishing, so nothing is
                // touched in that case.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.newRingtoneUri = pickedUri;
                    // In picker mode the saved Uri is returned to the caller under the picked-Uri
                    // extra and the activity closes. When uri is null the activity still finishes,
                    // but without setting a result.
                    if (activity.ringtoneType != -1) {
                        if (pickedUri != null) {
                            Intent intent = new Intent();
                            intent.putExtra("android.intent.extra.ringtone.PICKED_URI", activity.newRingtoneUri);
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        activity.finish();
                        return;
                    }
                    // Outside picker mode a null Uri means saving failed, so neither the contact
                    // picker nor the set-as dialog is offered.
                    if (pickedUri == null) {
                        activity.showToast(activity.getString(R.string.ringtone_saving_failed) + " 3.2", 1);
                        return;
                    }
                    // Index 3 sends the user to pick a contact for the saved sound. The flag set
                    // on the application first is read elsewhere while the picker is away from the
                    // app.
                    if (index == 3) {
                        ((AdApplication) activity.getApplication()).skipNextAppOpen = true;
                        try {
                            activity.contactPickLauncher.launch(null);
                        } catch (Exception e2) {
                            CatchException.logException(e2);
                            // A failed picker launch is reported as missing permissions, and the
                            // media scan below still starts.
                            activity.showToast(activity.getString(R.string.please_grant_all_permission), 1);
                        }
                    } else {
                        activity.showSetAsDialog();
                    }
                    // The scan runs after either the contact picker or the set-as dialog is
                    // started, so the new file is indexed in both cases.
                    activity.startMediaScan();
                }
                return;
            }
        }
    }
}
