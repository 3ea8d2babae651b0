// Stand-in-only class of the Google Mobile Ads stand-in (not part of the real API): there is no
// ad server, so every ad load fails with "No fill." unless a test turns fill on.
package com.google.android.gms.ads;

public final class StandInAdServer {
    /** When true, ad loads succeed. Only a test's own call sets it; the app never does. */
    public static boolean fill = false;
    /** The last app-open ad request the server was sent. */
    public static AdRequest lastRequest = null;

    private StandInAdServer() {
    }
}
