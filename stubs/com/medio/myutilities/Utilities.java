// Stand-in for the maker's unpublished com.medio.myutilities library:
// small network and build-flag checks.
package com.medio.myutilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Utilities {
    private Utilities() {
    }

    /** True when the active network is connected; false with no manager or no network. */
    @SuppressWarnings("deprecation")
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the app was built debuggable. */
    public static boolean isDebugable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
