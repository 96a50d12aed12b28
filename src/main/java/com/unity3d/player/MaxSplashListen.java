/*
 * Loads an AppLovin MAX app-open ad as soon as it is created and shows it once loaded, if the
 * activity's flags allow it. On showing, it marks the splash as shown and starts the activity's 20
 * second window. The activity's onStart can also trigger showAdIfReady.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxSplashListen implements MaxAdListener {
    private final Context context;
    private final MaxAppOpenAd appOpenAd;

    public MaxSplashListen(final Context context) {
        this.context = context;
        // The listener is set before loadAd, so the first load result reaches this object.
        appOpenAd = new MaxAppOpenAd(SDKID.TpSpId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd ad) {
        Log.i("MaxSplashListen", "Splash onAdLoaded");
        // Relies on CustomUnityPlayerActivity.currentActivity being set. isFirstOpen is cleared
        // before showing, so only the first successful load shows an ad by itself.
        if (CustomUnityPlayerActivity.currentActivity.isFirstOpen && !CustomUnityPlayerActivity.currentActivity.isPlayingRewardAdOrInsertAd && CustomUnityPlayerActivity.currentActivity.needShowSplashAd) {
            CustomUnityPlayerActivity.currentActivity.isFirstOpen = false;
            appOpenAd.showAd();
            CustomUnityPlayerActivity.currentActivity.isShowingSpAd = true;
            CustomUnityPlayerActivity.currentActivity.StartSplashTimer();
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Log.i("MaxSplashListen", "onAdLoadFailed" + error);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) { }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.i("MaxSplashListen", "Splash Close");
    }

    @Override
    public void onAdClicked(final MaxAd ad) { }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        // Starts a new load after a failed display, and onAdLoaded checks the flags again when
        // that load finishes.
        appOpenAd.loadAd();
    }


    public void showAdIfReady() {
        // Does nothing until the AppLovin SDK reports that it is initialized.
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized()) {
            return;
        }

        if (appOpenAd.isReady()) {
            appOpenAd.showAd("YOUR_TEST_PLACEMENT_HERE");
        } else {
            // When no ad is ready yet, it starts a load instead, and onAdLoaded decides later
            // whether to show it.
            appOpenAd.loadAd();
        }
    }
}
