// Stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter: only its Class
// object is used, as the key of network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
