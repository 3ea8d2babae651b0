/*
 * Helpers that start ImagesActivity under Robolectric, lay its window out at the activity's
 * display size so the RecyclerView binds its rows, and find rows, page holders and the message
 * bar. Lookups that need bound views call layout first, and readers idle the main looper so posted
 * work has run before they look. setCanWrite sets the app-op that Settings.System.canWrite
 * reports.
 */
package com.cydafen.animalringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.ImageViewHolder;
import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.AnimalRowHolder;

/**
 * Test helper: the main screen as the app shows it, laid out on a phone-sized window.
 */
public final class Screens {
    public static void idle(long millis) {
        // Advances the main looper's clock and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static ActivityController<ImagesActivity> start(Intent intent) {
        // setup moves the activity through create, start and resume and makes it visible.
        ActivityController<ImagesActivity> controller = Robolectric.buildActivity(ImagesActivity.class, intent).setup();
        layout(controller.get());
        return controller;
    }

    public static ImagesActivity main() {
        return start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)).get();
    }

    /**
     * Measures and lays the window out, so the list binds its visible rows.
     */
    public static void layout(ImagesActivity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs give the window a fixed phone size, so the list binds just the rows that
        // fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(activity.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(activity.displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels);
        // Runs the layout and binding work posted during the pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RecyclerView list(ImagesActivity activity) {
        return activity.findViewById(R.id.list_view);
    }

    public static ItemAdapter adapter(ImagesActivity activity) {
        return (ItemAdapter) list(activity).getAdapter();
    }

    public static ListItem row(ImagesActivity activity, int row) {
        // The adapter's items are read as ListItem; it throws if a row is out of range.
        return (ListItem) adapter(activity).items.get(row);
    }

    /**
     * The page holder of a visible row's current page.
     */
    public static ImageViewHolder page(ImagesActivity activity, int row) {
        layout(activity);
        // Null for a row that is not bound, so only visible rows can be asked for.
        AnimalRowHolder holder = (AnimalRowHolder) list(activity).findViewHolderForAdapterPosition(row);
        // Each row holds its own page list; extPosition is the position of the page it shows now.
        return (ImageViewHolder) holder.recyclerView.findViewHolderForAdapterPosition(row(activity, row).item.extPosition);
    }

    /**
     * The text of the message bar the activity shows now, or null.
     */
    public static String message(ImagesActivity activity) {
        // Lets a posted message bar appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no message bar is shown.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Whether the user allowed the app to change system settings (Settings.System.canWrite).
     */
    public static void setCanWrite(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED denies the write-settings op for this uid and package; MODE_ALLOWED grants
        // it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
