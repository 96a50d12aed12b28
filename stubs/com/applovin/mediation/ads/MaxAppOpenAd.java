// Stand-in for AppLovin MAX's app-open ad: loads on the main looper when a network is connected; a loaded ad shows once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds whenever a network is connected; the real SDK fetches an ad, which may fail with no
     * fill.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-1, "No network connection"));
                    return;
                }
                loadedAd = new MaxAd() { };
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd ad = loadedAd;
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError(-2, "No ad is ready"));
            return;
        }
        loadedAd = null;
        Log.i("AppLovinSdk", "Showing app-open ad " + adUnitId + " at placement " + placement);
        // Hidden comes at once after displayed; a real ad stays up until the user closes it.
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }
}
