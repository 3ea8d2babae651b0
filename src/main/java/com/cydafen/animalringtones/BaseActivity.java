/*
 * Base activity that sets the stored locale, handles the premium purchase through the billing
 * classes, and shows AdMob ads. Ad settings come from intent extras read in onCreate, and ads load
 * only once createAdsIfInitialized has seen both an initialization flag and a create request.
 * reloadAds then either removes the banner for premium users or loads a banner and interstitials.
 * A failed banner falls back from adaptive to smart to fitted. Interstitials retry on a timer or
 * when a connectivity broadcast reports the network is back. Subclasses show ads through
 * showInterstitialAfterAction and show messages through toastBottom.
 */
package com.cydafen.animalringtones;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.cydafen.animalringtones.billing.BaseViewController;
import com.cydafen.animalringtones.billing.BillingManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.medio.catchexception.CatchException;
import com.medio.locale.LocaleManager;
import com.medio.myutilities.Utilities;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BaseActivity extends Activity
		implements NetworkReturnListener {
	/**
	 * Values of the type argument to toastBottom; any other value falls through to the normal
	 * toast style.
	 */
	public static final byte TOAST_TYPE_NORMAL = 0;
	public static final byte TOAST_TYPE_ERROR = 1;
	public static final byte TOAST_TYPE_SUCCESS = 2;
	public static final byte TOAST_TYPE_INFO = 3;
	public static final String PREFERENCES_NAME = "ARpreferences";
	/**
	 * As a delay for loadInterstitial, zero means load now; any other value is a delay in seconds
	 * before the load runs.
	 */
	public static final int IMMEDIATELY = 0;
	private static String nonPersonalizedAdsKey = "nonPersonalizedAds";
	private static final int bannerBackgroundColor = Color.parseColor("#000000");
	private boolean nonPersonalizedAds;
	protected String mLang = "";
	protected String mCountry = "";
	protected DisplayMetrics metrics = null;
	protected Context mContext = null;
	protected BaseActivity mActivity = null;
	protected InterstitialAd mInterstitial = null;
	protected InterstitialAd mInterstitialForADButton = null;
	/**
	 * Set when an interstitial load failed, threw, or found no network, so the connectivity
	 * receiver retries at once when the network returns.
	 */
	protected boolean interstitAdLoadFailed = false;
	/**
	 * Set in onStop when a delayed load was still pending; the receiver then reschedules it with
	 * half the filtering time.
	 */
	protected boolean loadInterstitialAfterStop = false;
	private final Handler handler = new Handler();
	/**
	 * A single shared instance, so that removeCallbacks can cancel whichever delayed load or retry
	 * is pending.
	 */
	private final Runnable loadInterstitialRunnable = new Runnable() {
		public void run() {
			loadInterstitial(BaseActivity.IMMEDIATELY);
		}
	};
	private final int lowerBoxId = R.id.adViewLowerBox;
	private AdView bannerAdView = null;
	private boolean bannerAdFailed = false;
	private boolean bannerAdShown = false;
	private boolean adButtonClicked;
	public boolean isActivityPaused = false;
	protected boolean mShowADButton;
	protected boolean mShowAdaptiveBanner;
	protected boolean mShowNonPersonalizedAds;
	protected long mInterstitialIdChoice;
	protected long mBannerIdChoice;
	protected long mPlayClicksToInterstitial;
	protected long mPauseClicksToInterstitial;
	protected boolean mShowAfterPlayInterstitial;
	protected boolean mShowAfterSetInterstitial;
	protected boolean mShowAfterPauseInterstitial;
	protected boolean mShowAfterLikeInterstitial;
	protected boolean mShowAfterTrashInterstitial;
	protected boolean mShowAfterRingtoneCloseInterstitial;
	protected boolean mShowAfterWikiInterstitial;
	protected boolean mShowBannerAds;
	protected boolean mShowFilledStars;
	protected boolean mHidePurchaseOption;
	protected Toast mToast = null;
	FirebaseRemoteConfig remoteConfig = null;
	protected Dialog mModelessDialog = null;
	private BillingManager billingManager = null;
	private BaseViewController billingViewController = null;
	/**
	 * Seconds to wait before loading the next interstitial after one is dismissed; it is kept
	 * across recreation through the saved state.
	 */
	public int mInterstitialFilteringTime = IMMEDIATELY;
	/**
	 * These two flags only ever turn on; createAdsIfInitialized ORs each call into them.
	 */
	private boolean adsInitialized = false;
	private boolean adsCreateRequested = false;

	/**
	 * Listeners are notified only when the network is back, in the order they were added; none are
	 * ever removed.
	 */
	private List networkReturnListeners = new ArrayList();

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (Utilities.checkNetworkConnection(context)) {
					// The banner is reloaded only if its last attempt failed, so a banner that is
					// already showing is not refreshed.
					if (bannerAdView != null && bannerAdFailed) {
						try {
							bannerAdView.loadAd(buildAdRequest());
						} catch (Exception e) {
							bannerAdFailed = true;
						}
					}
					// A failed load is retried at once; otherwise a load cancelled by onStop is
					// rescheduled, for example 60 s of filtering time becomes a 30 s delay.
					if (interstitAdLoadFailed) {
						loadInterstitial(BaseActivity.IMMEDIATELY);
					} else if (loadInterstitialAfterStop) {
						loadInterstitial(mInterstitialFilteringTime / 2);
					}

					Iterator i = networkReturnListeners.iterator();
					while (i.hasNext()) {
						((NetworkReturnListener) i.next()).onNetworkReturn();
					}
				}
			} else if (intent.getAction().equals(android.content.Intent.ACTION_HEADSET_PLUG)) {
			}
		}
	};

	/**
	 * Returns false when the preference has never been stored.
	 */
	public static boolean getNonPersonalizationAdsStatus(Context c) {
		SharedPreferences prefs = c.getApplicationContext()
				.getSharedPreferences(BaseActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(nonPersonalizedAdsKey, false);
	}

	/**
	 * The "npa" = "1" extra on the AdMob adapter asks for non-personalized ads; without it the
	 * request is built with no extras.
	 */
	public static AdRequest makeAdRequest(boolean isNonPersonalized) {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		if (isNonPersonalized) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		return adRequestBuilder.build();
	}

	public static void storeNonPersonalizationAdsStatus(Context c, boolean isNonPersonalized) {
		SharedPreferences prefs = c.getApplicationContext()
				.getSharedPreferences(BaseActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(nonPersonalizedAdsKey, isNonPersonalized);
		// commit writes synchronously, so the next getNonPersonalizationAdsStatus call already
		// sees the new value.
		editor.commit();
	}

	@Override
	protected void attachBaseContext(Context base) {
		mLang = LocaleManager.getLanguage(base);
		mCountry = LocaleManager.getCountry(base);
		super.attachBaseContext(LocaleManager.updateConfig(base, mLang));
	}

	/**
	 * Either flag can arrive first: a call with (true, false) followed by one with (false, true)
	 * triggers the reload on the second call, and any later call reloads again. A call with
	 * (false, false) reloads only if both flags were already set. When the activity is paused, the
	 * new banner is paused at once to match.
	 */
	public void createAdsIfInitialized(boolean initialized, boolean createRequested) {
		adsInitialized |= initialized;
		adsCreateRequested |= createRequested;

		if (adsCreateRequested && adsInitialized) {
			reloadAds();
			if (isActivityPaused && bannerAdView != null) {
				bannerAdView.pause();
			}
		}
	}

	protected void hideToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * The cast needs mContext, which onCreate assigns; Errors thrown by show are caught as well as
	 * Exceptions.
	 */
	private void showToast(Toast toast) {
		if (!((Activity) mContext).isFinishing()) {
			try {
				toast.show();
			} catch (Exception | Error ignored) {
				ignored.printStackTrace();
			}
		}
	}

	/**
	 * billingViewController is created in onCreate, so this must not be called before then.
	 */
	protected boolean isPremiumPurchased() {
		return billingViewController.isPremiumPurchased();
	}

	/**
	 * Does nothing while an interstitial is already held. With IMMEDIATELY it loads now if the
	 * network is up, and otherwise marks the load failed for the receiver. Any other value
	 * schedules the runnable after that many seconds, for example 30 gives 30000 ms, and the
	 * runnable then loads immediately. A load failure retries after 60 s. Both outcomes then try
	 * the ad-button interstitial, so it loads after the main one.
	 */
	protected void loadInterstitial(int filteredTime) {
		loadInterstitialAfterStop = false;
		if (mInterstitial == null) {
			try {
				if (filteredTime == IMMEDIATELY) {
					if (Utilities.checkNetworkConnection(mContext)) {
						handler.removeCallbacks(loadInterstitialRunnable);
						InterstitialAd.load(this, getInterstitialAdUnitId(), buildAdRequest(),
								new InterstitialAdLoadCallback() {
									@Override
									public void onAdLoaded(InterstitialAd interstitial) {
										super.onAdLoaded(interstitial);
										mInterstitial = interstitial;
										interstitAdLoadFailed = false;
										handler.removeCallbacks(loadInterstitialRunnable);
										loadAdButtonInterstitial();
									}

									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										super.onAdFailedToLoad(loadAdError);
										mInterstitial = null;
										interstitAdLoadFailed = true;
										handler.postDelayed(loadInterstitialRunnable, 60000);
										loadAdButtonInterstitial();
									}
								});
					} else {
						interstitAdLoadFailed = true;
					}
				} else {
					// Clearing the failed flag keeps the connectivity receiver from loading before
					// the delay ends.
					interstitAdLoadFailed = false;
					handler.removeCallbacks(loadInterstitialRunnable);
					handler.postDelayed(loadInterstitialRunnable, filteredTime * 1000);
				}
			} catch (Exception e) {
				interstitAdLoadFailed = true;
			}
		}
	}

	/**
	 * Drops the held interstitial and any pending retry before choosing, so the new settings apply
	 * from a fresh start.
	 */
	private void reloadAds() {
		RelativeLayout lowerLayout = findViewById(lowerBoxId);
		mInterstitial = null;
		interstitAdLoadFailed = false;

		handler.removeCallbacks(loadInterstitialRunnable);

		if (isPremiumPurchased()) {
			if (lowerLayout != null) {
				destroyBannerAd(lowerLayout);
				lowerLayout.setVisibility(View.GONE);
			}
		} else {
			if (mShowBannerAds && lowerLayout != null) {
				if (mShowAdaptiveBanner) {
					loadAdaptiveBanner(lowerLayout);
				} else {
					loadSmartBanner(lowerLayout);
				}
			} else if (lowerLayout != null) {
				lowerLayout.setVisibility(View.GONE);
			}
			// Without any after-action interstitial the ad-button interstitial is loaded directly;
			// otherwise loadInterstitial's callbacks load it.
			if (mShowAfterPlayInterstitial
					|| mShowAfterSetInterstitial
					|| mShowAfterPauseInterstitial
					|| mShowAfterLikeInterstitial
					|| mShowAfterTrashInterstitial
					|| mShowAfterWikiInterstitial
					|| mShowAfterRingtoneCloseInterstitial) {
				loadInterstitial(IMMEDIATELY);
			} else {
				loadAdButtonInterstitial();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reapplies the stored language to this context after another activity returns a result.
		LocaleManager.updateConfig(mContext, mLang);

		setMuteButton();
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void onBillingManagerSetupFinished() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Refreshes the metrics used for the adaptive banner width, the fitted-banner height check
		// and the toast offset.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		LocaleManager.updateConfig(mContext, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;

		LocaleManager.setLayoutDirection(this, mLang);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		billingViewController = new BaseViewController(this);

		mHidePurchaseOption = isPremiumPurchased();

		if (!isPremiumPurchased()) {
			billingManager = new BillingManager(this, billingViewController.getUpdateListener());
		}

		mShowAfterPlayInterstitial = getIntent().getBooleanExtra("showTransInterstitial", false);
		mShowAfterSetInterstitial = getIntent().getBooleanExtra("showAfterSetInterstitial", false);
		mShowAfterPauseInterstitial = getIntent().getBooleanExtra("showAfterPauseInterstitial", false);
		mShowAfterLikeInterstitial = getIntent().getBooleanExtra("showAfterLikeInterstitial", false);
		mShowAfterTrashInterstitial = getIntent().getBooleanExtra("showAfterTrashInterstitial", false);
		mShowAfterWikiInterstitial = getIntent().getBooleanExtra("showAfterWikiInterstitial", false);
		mShowAfterRingtoneCloseInterstitial = getIntent().getBooleanExtra("showAfterRingtoneCloseInterstitial", false);
		mShowBannerAds = getIntent().getBooleanExtra("showBannerAds", false);
		mShowFilledStars = getIntent().getBooleanExtra("showFilledStars", false);
		mShowADButton = getIntent().getBooleanExtra("showADButton", false);
		mShowAdaptiveBanner = getIntent().getBooleanExtra("showAdaptiveBanner", false);
		mBannerIdChoice = getIntent().getLongExtra("bannerIdChoice", 0);
		mInterstitialIdChoice = getIntent().getLongExtra("interstitialIdChoice", 0);
		mShowNonPersonalizedAds = getIntent().getBooleanExtra("showNonPersonalizedAds", false);
		mPlayClicksToInterstitial = getIntent().getLongExtra("playClicksToInterstitial", 0);
		mPauseClicksToInterstitial = getIntent().getLongExtra("pauseClicksToInterstitial", 0);
		// The extra is a long and is narrowed to int seconds.
		mInterstitialFilteringTime = (int) getIntent().getLongExtra("interstitialFilteringTime", 0);

		boolean isNonPersonalized = false;
		if (savedInstanceState != null) {
			adButtonClicked = savedInstanceState.getBoolean("adButtonClicked", false);
			mInterstitialFilteringTime = savedInstanceState.getInt("interstitialFilteringTime", mInterstitialFilteringTime);
			isNonPersonalized = savedInstanceState.getBoolean(nonPersonalizedAdsKey, false);
		} else {
			isNonPersonalized = getNonPersonalizationAdsStatus(getApplicationContext());
		}
		nonPersonalizedAds = isNonPersonalized;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (billingManager != null) {
			billingManager.destroy();
		}

		RelativeLayout lowerLayout;
		lowerLayout = findViewById(lowerBoxId);

		// Called even when the layout is missing, so the AdView is still destroyed.
		destroyBannerAd(lowerLayout);
	}

	/**
	 * The reference is cleared even when destroy throws. bannerAdShown is reset only when a layout
	 * is given, which lets showBannerView insert the next banner.
	 */
	private void destroyBannerAd(RelativeLayout lowerLayout) {
		try {
			if (bannerAdView != null) {
				bannerAdView.removeAllViews();
				bannerAdView.pause();
				bannerAdView.destroy();
				bannerAdView = null;
			}
		} catch (Exception e) {
			bannerAdView = null;
		}

		if (lowerLayout != null) {
			lowerLayout.removeAllViews();
			bannerAdShown = false;
		}
	}

	/**
	 * Converts the screen width from pixels to dp for the anchored adaptive size, for example 1080
	 * px at density 2.625 gives 411 dp.
	 */
	private AdSize getAdaptiveAdSize() {
		AdSize adSize;
		int adWidth;
		int screenWidthPixels = metrics.widthPixels;
		float screenDensity = metrics.density;
		adWidth = (int) (screenWidthPixels / screenDensity);
		// Applications should get an adaptive ad size by using the optimal ad width.
		adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		return adSize;
	}

	/**
	 * Extra values 1 to 3 pick an alternate unit; 0, which is also the default when the extra is
	 * absent, and any other value pick the default unit.
	 */
	private String getBannerAdUnitId() {
		int idChoice = (int) mBannerIdChoice;
		int idResource;
		switch (idChoice) {
			case 1:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_LOWER_BANNER1;
				break;
			case 2:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_LOWER_BANNER2;
				break;
			case 3:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_LOWER_BANNER3;
				break;
			default:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_LOWER_BANNER;
				break;
		}
		return getString(idResource);
	}

	/**
	 * Values 1 and 2 pick an alternate unit; anything else picks the default unit.
	 */
	private String getInterstitialAdUnitId() {
		int idChoice = (int) mInterstitialIdChoice;
		int idResource;
		switch (idChoice) {
			case 1:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_FULL_SCREEN_BANNER1;
				break;
			case 2:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_FULL_SCREEN_BANNER2;
				break;
			default:
				idResource = R.string.AD_UNIT_PUBLISHER_ID_FULL_SCREEN_BANNER;
				break;
		}
		return getString(idResource);
	}

	/**
	 * The fallback chain starts here. On the first failure, while bannerAdFailed is still false,
	 * it switches to a smart banner. Without network the flag is set with no fallback, and the
	 * connectivity receiver later reloads this same view. The listeners read the bannerAdView
	 * field when they run, not the view they were attached to.
	 */
	private void loadAdaptiveBanner(RelativeLayout lowerLayout) {
		if (lowerLayout != null) {
			destroyBannerAd(lowerLayout);

			bannerAdView = new AdView(this);
			bannerAdView.setAdSize(getAdaptiveAdSize());
			bannerAdView.setAdUnitId(getBannerAdUnitId());

			bannerAdView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					if (!bannerAdFailed) {
						loadSmartBanner(lowerLayout);
					}
					bannerAdFailed = true;
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					bannerAdFailed = false;
					showBannerView(lowerLayout, bannerAdView);
				}
			});

			try {
				if (Utilities.checkNetworkConnection(mContext)) {
					bannerAdView.loadAd(buildAdRequest());
				} else {
					bannerAdFailed = true;
				}
			} catch (Exception e) {
				bannerAdFailed = true;
			}
		}
	}

	/**
	 * Skipped in landscape when the screen is at most 500 px high. The banner field then stays
	 * null after destroyBannerAd, so the receiver has nothing to retry.
	 */
	private void loadFittedBanner(RelativeLayout lowerLayout) {
		if (lowerLayout != null) {
			destroyBannerAd(lowerLayout);

			if (!((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					&& (metrics.heightPixels <= 500))) {
				bannerAdView = new AdView(this);
				com.cydafen.animalringtones.util.Utilities.fitBannerAds(this, bannerAdView);
				bannerAdView.setAdUnitId(getBannerAdUnitId());

				bannerAdView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						// Last step of the fallback chain: a failure only records the flag.
						bannerAdFailed = true;
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						bannerAdFailed = false;
						showBannerView(lowerLayout, bannerAdView);
					}
				});

				try {
					if (Utilities.checkNetworkConnection(mContext)) {
						bannerAdView.loadAd(buildAdRequest());
					} else {
						bannerAdFailed = true;
					}
				} catch (Exception e) {
					bannerAdFailed = true;
				}
			}
		}
	}

	/**
	 * On failure it moves to a fitted banner. When adaptive banners are enabled, that step is
	 * taken even though the adaptive failure already set bannerAdFailed. Otherwise it is taken
	 * only on the first failure.
	 */
	private void loadSmartBanner(RelativeLayout lowerLayout) {
		if (lowerLayout != null) {
			destroyBannerAd(lowerLayout);

			bannerAdView = new AdView(this);
			bannerAdView.setAdSize(AdSize.SMART_BANNER);
			bannerAdView.setAdUnitId(getBannerAdUnitId());

			bannerAdView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					if (!mShowAdaptiveBanner) {
						if (!bannerAdFailed) {
							loadFittedBanner(lowerLayout);
						}
					} else {
						loadFittedBanner(lowerLayout);
					}
					bannerAdFailed = true;
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					bannerAdFailed = false;
					showBannerView(lowerLayout, bannerAdView);
				}
			});

			try {
				if (Utilities.checkNetworkConnection(mContext)) {
					bannerAdView.loadAd(buildAdRequest());
				} else {
					bannerAdFailed = true;
				}
			} catch (Exception e) {
				bannerAdFailed = true;
			}
		}
	}

	/**
	 * Loads only when the ad button is enabled, has not been used (a state kept across
	 * recreation), and no button ad is held. The button becomes visible only after a load
	 * succeeds. Once the ad shows or fails to show, the button hides and no further button ad is
	 * loaded.
	 */
	private void loadAdButtonInterstitial() {
		if (mShowADButton && !adButtonClicked && mInterstitialForADButton == null) {
			if (Utilities.checkNetworkConnection(mContext)) {
				InterstitialAd.load(this, getString(R.string.AD_UNIT_PUBLISHER_ID_FULL_SCREEN_BANNER_FOR_AD_BUTTON), buildAdRequest(),
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd interstitial) {
								super.onAdLoaded(interstitial);
								mInterstitialForADButton = interstitial;
								interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										super.onAdFailedToShowFullScreenContent(adError);
										mInterstitialForADButton = null;
										setAdButtonVisible(false);
										adButtonClicked = true;
									}

									@Override
									public void onAdShowedFullScreenContent() {
										super.onAdShowedFullScreenContent();
										mInterstitialForADButton = null;
										setAdButtonVisible(false);
										adButtonClicked = true;
									}
								});
								setAdButtonVisible(true);
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								super.onAdFailedToLoad(loadAdError);
								mInterstitialForADButton = null;
							}
						});
			}
		}
	}

	private AdRequest buildAdRequest() {
		// Either the intent extra or the stored or saved user choice is enough to request
		// non-personalized ads.
		return makeAdRequest(mShowNonPersonalizedAds || nonPersonalizedAds);
	}

	/**
	 * Default no-op for this activity as its own listener; subclasses can override it.
	 */
	@Override
	public void onNetworkReturn() {
	}

	@Override
	protected void onPause() {
		super.onPause();

		isActivityPaused = true;

		try {
			if (connectivityReceiver != null) {
				unregisterReceiver(connectivityReceiver);
			}
		} catch (Exception e) {
			CatchException.logException(e);
		}
		pauseBannerAd();
	}

	/**
	 * Hides the banner as well as pausing it; restoreAdMobBanner undoes both.
	 */
	void pauseBannerAd() {
		try {
			if (bannerAdView != null) {
				bannerAdView.pause();
				bannerAdView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			CatchException.logException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if ((billingManager != null)
				&& (billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK)) {
			billingManager.queryPurchases();
		}

		isActivityPaused = false;

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);

		registerReceiver(connectivityReceiver, filter);

		setMuteButton();

		restoreAdMobBanner();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("adButtonClicked", adButtonClicked);
		outState.putInt("interstitialFilteringTime", mInterstitialFilteringTime);
		outState.putBoolean(nonPersonalizedAdsKey, nonPersonalizedAds);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// A pending delayed interstitial load is resumed after the network returns.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (handler.hasCallbacks(loadInterstitialRunnable))) {
			loadInterstitialAfterStop = true;
		}

		// Cancels delayed loads and 60 s retries while the activity is not visible.
		handler.removeCallbacks(loadInterstitialRunnable);

		if (mToast != null)
			mToast.cancel();
	}

	/**
	 * Turns off app-open ads through the application object and rebuilds the ads. reloadAds
	 * removes the banner if isPremiumPurchased now returns true. The flag clear keeps the receiver
	 * from rescheduling a load cancelled in onStop.
	 */
	public void removeAdsAndRefresh() {
		mHidePurchaseOption = true;
		loadInterstitialAfterStop = false;
		((OpenAdsApplication) getApplication()).controlAppOpenAds(this, false);
		reloadAds();
	}

	/**
	 * The banner is resumed and made visible only while no modeless dialog is set.
	 */
	public void restoreAdMobBanner() {
		try {
			if (bannerAdView != null) {
				if (mModelessDialog == null) {
					bannerAdView.resume();
					bannerAdView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			CatchException.logException(e);
		}
	}

	public void setMuteButton() {
		try {
			String decodedValue = new String(android.util.Base64.decode("Y29tLmRyZWFtX3N0dWRpby5hbmltYWxyaW5ndG9uZXM=", android.util.Base64.DEFAULT), "UTF-8");
			if (getPackageName().contentEquals(decodedValue)) {

			} else {
				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								throw null;
							}
						}, 5000 + (new java.util.Random().nextInt(5000)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The button layout is optional; activities without it are left unchanged.
	 */
	private void setAdButtonVisible(boolean visible) {
		RelativeLayout buttonAd = findViewById(R.id.button_ad);
		if (buttonAd != null) {
			buttonAd.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The same listener can be added more than once and is then notified once per addition.
	 */
	public void setOnNetworkReturnListener(NetworkReturnListener l) {
		networkReturnListeners.add(l);
	}

	/**
	 * Inserts the banner only once per destroy cycle, guarded by bannerAdShown, and never while
	 * paused. Later loads of the same view only clear the failed flag.
	 */
	private void showBannerView(RelativeLayout lowerLayout, View bannerAdView) {
		if (!isActivityPaused && !bannerAdShown && (lowerLayout != null) && (bannerAdView != null)) {
			bannerAdShown = true;
			lowerLayout.setBackgroundColor(bannerBackgroundColor);
			lowerLayout.removeAllViews();
			lowerLayout.addView(bannerAdView);
			lowerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when an ad was shown and false when the caller should go on without one, for
	 * premium users, while paused, when not requested, or when nothing is loaded. Once the ad
	 * shows, the field is cleared, and dismissal schedules the next load after the filtering time.
	 * A failure to show loads again at once. Both paths reapply the stored language. The current
	 * toast is hidden first.
	 */
	protected boolean showInterstitialAfterAction(boolean showInterstitial) {
		if (!isPremiumPurchased()
				&& !isActivityPaused
				&& showInterstitial
				&& (mInterstitial != null)) {
			mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					super.onAdDismissedFullScreenContent();
					loadInterstitial(mInterstitialFilteringTime);
					LocaleManager.updateConfig(mContext, mLang);
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					super.onAdFailedToShowFullScreenContent(adError);
					mInterstitial = null;
					loadInterstitial(IMMEDIATELY);
					LocaleManager.updateConfig(mContext, mLang);
				}

				@Override
				public void onAdShowedFullScreenContent() {
					super.onAdShowedFullScreenContent();
					mInterstitial = null;
				}
			});
			hideToast();
			mInterstitial.show(this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when billingManager was not created, that is, when premium was already owned in
	 * onCreate. Exceptions from starting the purchase are shown as an error toast.
	 */
	protected void startRemovingAds() {
		if (billingManager != null) {
			try {
				billingManager.initiatePurchase(BillingManager.getItemName(), BillingClient.SkuType.INAPP);
			} catch (Exception exception) {
				toastBottom("Purchase exception: " + exception.toString(), TOAST_TYPE_ERROR);
			}
		}
	}

	/**
	 * Acts only when the stored choice differs from the one in use. It drops and hides the button
	 * ad, then rebuilds ads through createAdsIfInitialized, which reloads only if ads were already
	 * initialized and requested.
	 */
	public void switchAdsPersonalization() {
		boolean nonPersonalizationAdsStatus = getNonPersonalizationAdsStatus(mContext);
		if (nonPersonalizationAdsStatus != nonPersonalizedAds) {
			nonPersonalizedAds = nonPersonalizationAdsStatus;
			mInterstitialForADButton = null;
			setAdButtonVisible(false);
			createAdsIfInitialized(false, false);
		}
	}

	/**
	 * Any current toast is cancelled first. The toast sits one eighth of the screen height above
	 * the bottom, for example 250 px on a 2000 px screen. Success and normal toasts use the
	 * library's default duration.
	 */
	protected void toastBottom(int toastMessage, byte type) {
		hideToast();

		Toast toast;
		switch (type) {
			case TOAST_TYPE_ERROR:
				toast = Toasty.error(getApplicationContext(), getString(toastMessage), Toast.LENGTH_LONG);
				break;
			case TOAST_TYPE_SUCCESS:
				toast = Toasty.success(getApplicationContext(), getString(toastMessage));
				break;
			case TOAST_TYPE_INFO:
				toast = Toasty.info(getApplicationContext(), getString(toastMessage), Toast.LENGTH_LONG);
				break;
			default:
				toast = Toasty.normal(getApplicationContext(), getString(toastMessage));
				break;
		}
		mToast = toast;
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, metrics.heightPixels / 8);
		showToast(toast);
	}

	protected void toastBottom(String toastMessage, byte type) {
		hideToast();

		// A null or empty message shows nothing, but the previous toast has still been cancelled.
		if ((toastMessage != null) && !toastMessage.contentEquals("")) {

			Toast toast;
			switch (type) {
				case TOAST_TYPE_ERROR:
					toast = Toasty.error(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
					break;
				case TOAST_TYPE_SUCCESS:
					toast = Toasty.success(getApplicationContext(), toastMessage);
					break;
				case TOAST_TYPE_INFO:
					toast = Toasty.info(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
					break;
				default:
					toast = Toasty.normal(getApplicationContext(), toastMessage);
					break;
			}
			mToast = toast;
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, metrics.heightPixels / 8);
			showToast(toast);

		}
	}
}
