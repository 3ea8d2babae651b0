// Stand-in for the maker's unpublished com.medio.myutilities library:
// shows short messages in a Material Snackbar, coloured by message type.
package com.medio.myutilities;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class CustomSnackBar {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_INFO = 3;

    private final Activity activity;
    private Snackbar current;

    public CustomSnackBar(Activity activity) {
        this.activity = activity;
    }

    /** Shows the message at the bottom of the activity's content view. */
    public void toastBottom(String message, int type) {
        toastBottom(activity.findViewById(android.R.id.content), message, type);
    }

    /** Shows the message in a Snackbar attached to the given view. */
    public void toastBottom(View anchor, String message, int type) {
        if (anchor == null) return;
        dismiss();
        Snackbar bar = Snackbar.make(anchor, message, Snackbar.LENGTH_LONG);
        bar.setBackgroundTint(backgroundFor(type));
        bar.setTextColor(Color.WHITE);
        bar.setActionTextColor(Color.WHITE);
        current = bar;
        bar.show();
    }

    /** Dismisses the current Snackbar, if any. */
    public void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    private static int backgroundFor(int type) {
        switch (type) {
            case TYPE_ERROR:
                return Color.rgb(0xC6, 0x28, 0x28);   // red
            case TYPE_SUCCESS:
                return Color.rgb(0x2E, 0x7D, 0x32);   // green
            case TYPE_INFO:
                return Color.rgb(0x15, 0x65, 0xC0);   // blue
            default:
                return Color.rgb(0x32, 0x32, 0x32);   // dark grey
        }
    }
}
